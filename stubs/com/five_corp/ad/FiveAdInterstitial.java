// Stand-in for the Five SDK's interstitial (ad service not reachable here): load answers on the main looper (no ad for a slot told to fail, or before initialize), show answers impression, the run clicks and closes the shown ad.
package com.five_corp.ad;

import android.app.Activity;

import adsdk.StubAdNetwork;

public class FiveAdInterstitial implements FiveAdInterface {
    // the ad on screen, for the run to click and close
    public static FiveAdInterstitial shown;
    private final String slotId;
    private FiveAdLoadListener loadListener;
    private FiveAdInterstitialEventListener eventListener;
    private boolean loaded;

    public FiveAdInterstitial(Activity activity, String slotId) {
        this.slotId = slotId;
    }

    @Override
    public String getSlotId() {
        return slotId;
    }

    public void setLoadListener(FiveAdLoadListener listener) {
        loadListener = listener;
    }

    public void setEventListener(FiveAdInterstitialEventListener listener) {
        eventListener = listener;
    }

    public void loadAdAsync() {
        StubAdNetwork.post(() -> {
            FiveAdErrorCode error = FiveAd.appId == null ? FiveAdErrorCode.NOT_INITIALIZED
                    : StubAdNetwork.FAILING.contains(slotId) ? FiveAdErrorCode.NO_AD : null;
            loaded = error == null;
            if (loaded) {
                loadListener.onFiveAdLoad(this);
            } else {
                loadListener.onFiveAdLoadError(this, error);
            }
        });
    }

    public boolean showAd() {
        if (!loaded) {
            eventListener.onViewError(this, FiveAdErrorCode.INVALID_STATE);
            return false;
        }
        loaded = false;
        shown = this;
        eventListener.onFullScreenOpen(this);
        eventListener.onImpression(this);
        eventListener.onPlay(this);
        return true;
    }

    public void click() {
        eventListener.onClick(this);
    }

    public void close() {
        eventListener.onFullScreenClose(this);
    }
}
