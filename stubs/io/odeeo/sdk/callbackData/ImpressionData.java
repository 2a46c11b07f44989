// Stand-in for the Odeeo SDK's impression data.
package io.odeeo.sdk.callbackData;

public class ImpressionData {
    private final AdData adData;

    public ImpressionData(AdData adData) {
        this.adData = adData;
    }

    @Override
    public String toString() {
        return "impression " + adData;
    }
}
