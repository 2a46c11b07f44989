// Stand-in for the ad-mediation layer's Maticoo init manager: initialises the Maticoo SDK stand-in once for every adapter that asks.
package com.synovan.adapters;

import android.content.Context;

import com.maticoo.sdk.core.MaticooAds;

import logging.LogUtils;

public class MaticooSdkManager extends SdkInitManager {
    private static MaticooSdkManager instance;

    protected MaticooSdkManager() {
        TAG = "MaticooSdkManager ";
    }

    public static synchronized MaticooSdkManager getInstance() {
        if (instance == null) {
            instance = new MaticooSdkManager();
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        MaticooAds.init(context, FIRSTID, () -> OnInitSuccess(FIRSTID));
    }

    @Override
    public void updatePrivacyStates() {
        LogUtils.LogDByDebug(TAG + "updatePrivacyStates");
    }
}
