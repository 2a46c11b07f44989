// Stand-in for the ad-mediation layer's Odeeo init manager: initialises the Odeeo SDK stand-in once for every adapter that asks.
package com.synovan.adapters;

import android.content.Context;

import io.odeeo.sdk.OdeeoSDK;

public class OdeeoSdkManager extends SdkInitManager {
    private static OdeeoSdkManager instance;

    protected OdeeoSdkManager() {
        TAG = "OdeeoSdkManager ";
    }

    public static synchronized OdeeoSdkManager getInstance() {
        if (instance == null) {
            instance = new OdeeoSdkManager();
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        OdeeoSDK.initialize(context, FIRSTID, () -> OnInitSuccess(FIRSTID));
    }
}
