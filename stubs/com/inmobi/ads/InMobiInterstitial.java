// Stand-in for InMobi's interstitial (ad service not reachable here): load answers on the main looper (no fill for a placement told to fail), show answers display, the run clicks, rewards and closes the shown ad.
package com.inmobi.ads;

import android.content.Context;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.HashMap;
import java.util.Map;

import adsdk.StubAdNetwork;

public class InMobiInterstitial {
    // the ad on screen, for the run to click, reward and close
    public static InMobiInterstitial shown;
    private static int served;
    private final long placementId;
    private final InterstitialAdEventListener listener;
    private AdMetaInfo info;
    private boolean ready;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        String pid = String.valueOf(placementId);
        StubAdNetwork.post(() -> {
            if (listener == null) {
                return;
            }
            if (StubAdNetwork.FAILING.contains(pid)) {
                ready = false;
                InMobiAdRequestStatus status = new InMobiAdRequestStatus("No fill for placement " + pid);
                listener.onAdFetchFailed(this, status);
                listener.onAdLoadFailed(this, status);
                return;
            }
            info = new AdMetaInfo(pid + "-" + (++served), StubAdNetwork.price(pid));
            ready = true;
            listener.onAdFetchSuccessful(this, info);
            listener.onAdLoadSucceeded(this, info);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        if (!ready) {
            listener.onAdDisplayFailed(this);
            return;
        }
        ready = false;
        shown = this;
        listener.onAdWillDisplay(this);
        listener.onAdDisplayed(this, info);
    }

    public void click() {
        listener.onAdClicked(this, new HashMap<>());
    }

    public void reward(String name, int amount) {
        Map<Object, Object> rewards = new HashMap<>();
        rewards.put(name, amount);
        listener.onRewardsUnlocked(this, rewards);
    }

    public void close() {
        listener.onAdDismissed(this);
    }
}
