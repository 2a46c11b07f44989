/*
 * Connects the Maticoo SDK to the SDK adapter framework, answering for the two listed platform ids
 * and starting SDK init with the app id.
 */
package com.synovan.adapters;

import android.app.Application;

public class MaticooSdkAdapter extends BaseSdkAdapter {

    public static final int [] PLAT_IDS ={642, 244};

    @Override
    public void updatePrivacyStates() {
        // Privacy states are pushed only once the SDK has been initialised.
        if (MaticooSdkManager.getInstance().isInit()){
            MaticooSdkManager.getInstance().updatePrivacyStates();
        }
    }

    @Override
    public int[] getPLAT_IDS() {
        return PLAT_IDS;
    }

    @Override
    public void initAdsSdk(Application application, String appId) {
        MaticooSdkManager.getInstance().initSDK(application,appId,null);
    }
}
