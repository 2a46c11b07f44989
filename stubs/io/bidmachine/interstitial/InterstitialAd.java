// Stand-in for the BidMachine SDK's interstitial ad (ad service not reachable here): loads the ad its request's auction won, on the main looper; show answers impression, the run clicks and closes the shown ad.
package io.bidmachine.interstitial;

import android.content.Context;

import io.bidmachine.utils.BMError;

import adsdk.StubAdNetwork;

public class InterstitialAd {
    // the ad on screen, for the run to click and close
    public static InterstitialAd shown;
    private InterstitialListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setListener(InterstitialListener listener) {
        this.listener = listener;
    }

    public void load(InterstitialRequest request) {
        StubAdNetwork.post(() -> {
            if (listener == null) {
                return;
            }
            if (request.destroyed || request.result == null) {
                listener.onAdLoadFailed(this, new BMError(107, "request has no auction result"));
                return;
            }
            loaded = true;
            listener.onAdLoaded(this);
        });
    }

    public boolean canShow() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            listener.onAdShowFailed(this, new BMError(108, "ad not loaded"));
            return;
        }
        loaded = false;
        shown = this;
        listener.onAdImpression(this);
    }

    public void click() {
        listener.onAdClicked(this);
    }

    public void close() {
        listener.onAdClosed(this, true);
    }

    public void destroy() {
        loaded = false;
        listener = null;
    }
}
