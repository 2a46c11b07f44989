// Stand-in for the ad-mediation layer's Five (LINE) init manager: initialises the Five (LINE) SDK stand-in once for every adapter that asks.
package com.synovan.adapters;

import android.content.Context;

import com.five_corp.ad.FiveAd;

public class LineSdkManager extends SdkInitManager {
    private static LineSdkManager instance;

    protected LineSdkManager() {
        TAG = "LineSdkManager ";
    }

    public static synchronized LineSdkManager getInstance() {
        if (instance == null) {
            instance = new LineSdkManager();
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        FiveAd.initialize(context, FIRSTID);
        OnInitSuccess(FIRSTID);
    }
}
