// Stand-in for the Odeeo SDK's ad data: the available ad's placement and eCPM.
package io.odeeo.sdk.callbackData;

public class AdData {
    private final String placementId;
    private final double eCPM;

    public AdData(String placementId, double eCPM) {
        this.placementId = placementId;
        this.eCPM = eCPM;
    }

    public double getECPM() {
        return eCPM;
    }

    @Override
    public String toString() {
        return placementId + " eCPM " + eCPM;
    }
}
