// Stand-in for the Maticoo SDK's interstitial API (ad service not reachable here), per placement: load answers on the main looper (no fill for a placement told to fail), show answers display, the run clicks and closes.
package com.maticoo.sdk.ad.interstitial;

import com.maticoo.sdk.ad.utils.error.Error;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import adsdk.StubAdNetwork;

public class InterstitialAd {
    private static final Map<String, InterstitialAdListener> listeners = new HashMap<>();
    private static final Set<String> ready = new HashSet<>();

    public static void setAdListener(String placementId, InterstitialAdListener listener) {
        listeners.put(placementId, listener);
    }

    public static void loadAd(String placementId, String requestId) {
        StubAdNetwork.post(() -> {
            InterstitialAdListener listener = listeners.get(placementId);
            if (StubAdNetwork.FAILING.contains(placementId)) {
                ready.remove(placementId);
                if (listener != null) {
                    listener.onAdLoadFailed(placementId, Error.noFill(placementId));
                }
            } else {
                ready.add(placementId);
                if (listener != null) {
                    listener.onAdLoadSuccess(placementId);
                }
            }
        });
    }

    public static boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public static void showAd(String placementId) {
        InterstitialAdListener listener = listeners.get(placementId);
        if (!ready.remove(placementId)) {
            listener.onAdDisplayFailed(placementId, new Error(301, "ad not ready"));
            return;
        }
        listener.onAdDisplayed(placementId);
    }

    public static void destroy(String placementId) {
        ready.remove(placementId);
        listeners.remove(placementId);
    }

    public static void click(String placementId) {
        listeners.get(placementId).onAdClicked(placementId);
    }

    public static void close(String placementId) {
        listeners.get(placementId).onAdClosed(placementId);
    }
}
