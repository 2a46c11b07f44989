// Stand-in for Volley's com.android.volley.NoConnectionError (no connection).
package com.android.volley;

/**
 * Extends VolleyError directly in this stub, unlike Volley, where NoConnectionError extends
 * NetworkError, so a NetworkError catch here misses it.
 */
public class NoConnectionError extends VolleyError {
    public NoConnectionError() {
    }

    public NoConnectionError(NetworkResponse response) {
        super(response);
    }

    public NoConnectionError(String message) {
        super(message);
    }

    public NoConnectionError(Throwable cause) {
        super(cause);
    }
}
