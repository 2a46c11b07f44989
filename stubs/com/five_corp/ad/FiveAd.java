// Stand-in for the Five (LINE Ads) SDK's entry point (ad service not reachable here): initialize keeps the app id.
package com.five_corp.ad;

import android.content.Context;

public class FiveAd {
    public static String appId;

    public static void initialize(Context context, String appId) {
        FiveAd.appId = appId;
    }
}
