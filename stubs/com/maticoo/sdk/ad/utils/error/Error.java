// Stand-in for the Maticoo SDK's error.
package com.maticoo.sdk.ad.utils.error;

public class Error extends adsdk.StubAdError {
    public Error(int code, String message) {
        super(code, message);
    }

    public static Error noFill(String placementId) {
        return new Error(204, "no fill for " + placementId);
    }
}
