/*
 * Keeps one lazily created manager that starts the HyBid SDK and passes the child-directed flag to
 * it.
 */
package com.jh.adapters;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import net.pubnative.lite.sdk.HyBid;

/**
 * @description: HyBid 初始化管理类
 */
public class HyBidInitManager extends YdxQ_2 {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    static volatile HyBidInitManager instance;

    private HyBidInitManager() {
        TAG = "HybidInitManager ";
    }

    public static HyBidInitManager getInstance() {
        if (instance == null) {
            synchronized (HyBidInitManager.class) {
                if (instance == null) {
                    instance = new HyBidInitManager();
                }
            }
        }

        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        // The Application comes from an Activity or an Application context; any other context
        // leaves it null.
        Application application = null;
        if (context instanceof Activity) {
            application = ((Activity) context).getApplication();
        } else if (context instanceof Application) {
            application = (Application) context;
        }
        HyBid.initialize(FIRSTID, application, new HyBid.InitialisationListener() {
            @Override
            public void onInitialisationFinished(boolean isSuccess) {
                // isSuccess is not checked, so OnInitSuccess is called whenever initialization
                // finishes.
                OnInitSuccess("");
            }
        });

    }

    public void setChildDirected(boolean isChildDirected) {
        HyBid.setCoppaEnabled(isChildDirected);
    }

    @Override
    public void updatePrivacyStates() {
        // An age-restricted user turns on COPPA mode in the SDK.
        boolean isRestrict = r0.TME_2.isAgeRestrictedUser();
        setChildDirected(isRestrict);
    }
}
