// Shared by the ad SDK stand-ins' error types (Maticoo, BidMachine, Bigo): a code and a message.
package adsdk;

public class StubAdError {
    private final int code;
    private final String message;

    public StubAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
