// Stand-in for the InMobi SDK's entry point (ad service not reachable here): init answers success on the main looper.
package com.inmobi.sdk;

import android.content.Context;

import adsdk.StubAdNetwork;

public class InMobiSdk {
    public static String accountId;

    public interface SdkInitializationListener {
        void onInitializationComplete();
    }

    public static void init(Context context, String accountId, SdkInitializationListener listener) {
        InMobiSdk.accountId = accountId;
        StubAdNetwork.post(listener::onInitializationComplete);
    }
}
