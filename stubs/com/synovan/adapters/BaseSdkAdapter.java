// Stand-in for the ad-mediation layer's SDK-init plug-in base: the host hands each plug-in the Application and the app id of its plat ids.
package com.synovan.adapters;

import android.app.Application;

public abstract class BaseSdkAdapter {

    public abstract int[] getPLAT_IDS();

    public abstract void initAdsSdk(Application application, String appId);

    public void updatePrivacyStates() {
    }
}
