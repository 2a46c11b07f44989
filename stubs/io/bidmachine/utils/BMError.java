// Stand-in for the BidMachine SDK's error.
package io.bidmachine.utils;

public class BMError extends adsdk.StubAdError {
    public BMError(int code, String message) {
        super(code, message);
    }
}
