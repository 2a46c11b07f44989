// Stand-in for the Odeeo SDK's ad unit (ad service not reachable here): a new unit loads and answers its availability on the main looper (none for a placement told to fail), show answers impression, the run clicks and closes the shown ad.
package io.odeeo.sdk;

import android.app.Activity;

import io.odeeo.sdk.callbackData.AdData;
import io.odeeo.sdk.callbackData.ImpressionData;

import adsdk.StubAdNetwork;

public class AdUnit {
    public enum PlacementType { AudioIconAd }

    public enum CloseReason { AdCompleted, UserClose }

    public enum ErrorShowReason { NoAd }

    public enum StateChangeReason { AppInBackground }

    // the ad on screen, for the run to click and close
    public static AdUnit shown;
    private final AdListener listener;
    private final String placementId;
    private AdData adData;
    public int iconSize;
    public AdPosition.IconPosition iconPosition;
    public int xOffset;
    public int yOffset;

    public AdUnit(Activity activity, PlacementType type, AdListener listener, String placementId) {
        this.listener = listener;
        this.placementId = placementId;
        StubAdNetwork.post(() -> {
            boolean available = !StubAdNetwork.FAILING.contains(placementId);
            AdData data = new AdData(placementId, available ? StubAdNetwork.price(placementId) : 0);
            adData = available ? data : null;
            listener.onAvailabilityChanged(available, data);
        });
    }

    public void setIconSize(int size) {
        iconSize = size;
    }

    public void setIconPosition(AdPosition.IconPosition position, int xOffset, int yOffset) {
        iconPosition = position;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
    }

    public boolean isAdAvailable() {
        return adData != null;
    }

    public boolean isAdCached() {
        return adData != null;
    }

    public void showAd() {
        if (adData == null) {
            listener.onShowFailed(placementId, ErrorShowReason.NoAd, "no ad available");
            return;
        }
        AdData showing = adData;
        adData = null;
        shown = this;
        listener.onShow();
        listener.onImpression(new ImpressionData(showing));
    }

    public void click() {
        listener.onClick();
    }

    public void close() {
        listener.onClose(CloseReason.UserClose);
    }
}
