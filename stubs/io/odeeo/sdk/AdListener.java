// Stand-in for the Odeeo SDK's ad unit listener.
package io.odeeo.sdk;

import io.odeeo.sdk.callbackData.AdData;
import io.odeeo.sdk.callbackData.ImpressionData;

/**
 * Stub AdUnit never fires mute, pause, resume, reward or popup callbacks.
 */
public interface AdListener {
    void onAvailabilityChanged(boolean isAdAvailable, AdData adData);

    void onShow();

    void onShowFailed(String placementId, AdUnit.ErrorShowReason reason, String message);

    void onImpression(ImpressionData impressionData);

    void onClick();

    void onClose(AdUnit.CloseReason reason);

    void onMute(boolean isMuted);

    void onPause(AdUnit.StateChangeReason reason);

    void onResume(AdUnit.StateChangeReason reason);

    void onReward(float amount);

    void onRewardedPopupAppear();

    void onRewardedPopupClosed(AdUnit.CloseReason reason);
}
