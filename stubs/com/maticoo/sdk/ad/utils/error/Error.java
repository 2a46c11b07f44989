// Stand-in for the Maticoo SDK's error.
package com.maticoo.sdk.ad.utils.error;

public class Error {
    private final int code;
    private final String message;

    public Error(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public static Error noFill(String placementId) {
        return new Error(204, "no fill for " + placementId);
    }
}
