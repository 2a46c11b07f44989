// Stand-in for the ad-mediation layer's SDK init manager base: initialises one SDK once, answers every waiting callback, then answers at once.
package com.synovan.adapters;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import logging.LogUtils;

public abstract class SdkInitManager {

    public interface SdkInitCallback {
        void onInitSucceed(Object result);

        void onInitFail(Object result);
    }

    protected String TAG = "SdkInitManager ";
    // the app id of the first initSDK call, the one the SDK is initialised with
    protected String FIRSTID;
    protected boolean init;
    protected boolean initing;
    private final List<SdkInitCallback> waiting = new ArrayList<>();

    public boolean isInit() {
        return init;
    }

    public void initSDK(Context context, String appId, SdkInitCallback callback) {
        synchronized (this) {
            if (!init) {
                if (callback != null) {
                    waiting.add(callback);
                }
                if (initing) {
                    return;
                }
                initing = true;
                FIRSTID = appId;
            }
        }
        if (init) {
            if (callback != null) {
                callback.onInitSucceed(FIRSTID);
            }
            return;
        }
        LogUtils.LogDByDebug(TAG + "initSDK " + appId);
        initPlatforSDK(context);
    }

    /** Starts the SDK's own init with FIRSTID; the SDK's answer calls OnInitSuccess or OnInitFaild. */
    public abstract void initPlatforSDK(Context context);

    public void OnInitSuccess(Object result) {
        answer(true, result);
    }

    public void OnInitFaild(Object result) {
        answer(false, result);
    }

    private void answer(boolean success, Object result) {
        List<SdkInitCallback> callbacks;
        synchronized (this) {
            init = success;
            initing = false;
            callbacks = new ArrayList<>(waiting);
            waiting.clear();
        }
        LogUtils.LogDByDebug(TAG + (success ? "init success" : "init fail " + result));
        for (SdkInitCallback callback : callbacks) {
            if (success) {
                callback.onInitSucceed(result);
            } else {
                callback.onInitFail(result);
            }
        }
    }

    public void updatePrivacyStates() {
    }
}
