// Stand-in for the Maticoo SDK's entry point (ad service not reachable here): init answers success on the main looper; a bidding token names placement and time.
package com.maticoo.sdk.core;

import android.content.Context;
import android.util.Base64;

import adsdk.StubAdNetwork;

public class MaticooAds {
    public static String appKey;

    public interface InitCallback {
        void onSuccess();
    }

    public static void init(Context context, String appKey, InitCallback callback) {
        MaticooAds.appKey = appKey;
        StubAdNetwork.post(callback::onSuccess);
    }

    public static String getBiddingToken(String placementId, long timestamp) {
        return Base64.encodeToString((appKey + ":" + placementId + ":" + timestamp).getBytes(), Base64.NO_WRAP);
    }
}
