// Stand-in for Volley's com.android.volley.AuthFailureError (thrown by getHeaders/getParams).
package com.android.volley;

public class AuthFailureError extends VolleyError {
    public AuthFailureError() {
    }

    public AuthFailureError(NetworkResponse response) {
        super(response);
    }

    public AuthFailureError(String message) {
        super(message);
    }

    public AuthFailureError(Throwable cause) {
        super(cause);
    }
}
