// Stand-in for the ad-mediation layer's InMobi init manager: initialises the InMobi SDK stand-in once for every adapter that asks.
package com.synovan.adapters;

import android.content.Context;

import com.inmobi.sdk.InMobiSdk;

public class InMobiSdkManager extends SdkInitManager {
    private static InMobiSdkManager instance;

    protected InMobiSdkManager() {
        TAG = "InMobiSdkManager ";
    }

    public static synchronized InMobiSdkManager getInstance() {
        if (instance == null) {
            instance = new InMobiSdkManager();
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        InMobiSdk.init(context, FIRSTID, () -> OnInitSuccess(FIRSTID));
    }
}
