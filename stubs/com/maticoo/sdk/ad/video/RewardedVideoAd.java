// Stand-in for the Maticoo SDK's rewarded video API (ad service not reachable here), per placement: load answers on the main looper (no fill for a placement told to fail), show answers showed and started, the run clicks, rewards and closes.
package com.maticoo.sdk.ad.video;

import com.maticoo.sdk.ad.utils.error.Error;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import adsdk.StubAdNetwork;

public class RewardedVideoAd {
    private static final Map<String, RewardedVideoListener> listeners = new HashMap<>();
    private static final Set<String> ready = new HashSet<>();

    public static void setAdListener(String placementId, RewardedVideoListener listener) {
        listeners.put(placementId, listener);
    }

    public static void loadAd(String placementId) {
        loadAd(placementId, null);
    }

    public static void loadAd(String placementId, String requestId) {
        StubAdNetwork.post(() -> {
            RewardedVideoListener listener = listeners.get(placementId);
            if (StubAdNetwork.FAILING.contains(placementId)) {
                ready.remove(placementId);
                if (listener != null) {
                    listener.onRewardedVideoAdLoadFailed(placementId, Error.noFill(placementId));
                }
            } else {
                ready.add(placementId);
                if (listener != null) {
                    listener.onRewardedVideoAdLoadSuccess(placementId);
                }
            }
        });
    }

    public static boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public static void showAd(String placementId) {
        RewardedVideoListener listener = listeners.get(placementId);
        if (!ready.remove(placementId)) {
            listener.onRewardedVideoAdShowFailed(placementId, new Error(301, "ad not ready"));
            return;
        }
        listener.onRewardedVideoAdShowed(placementId);
        listener.onRewardedVideoAdStarted(placementId);
    }

    public static void destroy(String placementId) {
        ready.remove(placementId);
        listeners.remove(placementId);
    }

    public static void click(String placementId) {
        listeners.get(placementId).onRewardedVideoAdClicked(placementId);
    }

    // the video played to its end: completed, then the reward
    public static void reward(String placementId) {
        listeners.get(placementId).onRewardedVideoAdCompleted(placementId);
        listeners.get(placementId).onRewardedVideoAdRewarded(placementId);
    }

    public static void close(String placementId) {
        listeners.get(placementId).onRewardedVideoAdClosed(placementId);
    }
}
