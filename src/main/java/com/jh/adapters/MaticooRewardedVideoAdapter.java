/*
 * Loads and shows a Maticoo rewarded video keyed by a placement id. startRequestAd reads the app
 * id and placement id and calls o1.getInstance().initSDK with the app id; on init success,
 * loadVideo binds the shared listener to the placement and starts the load, and the listener
 * relays load, start, click, reward and close events. isLoaded and startShowAd both query
 * RewardedVideoAd by mPid, so startRequestAd must set mPid first. onFinishClearCache destroys the
 * placement and drops the listener reference.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.maticoo.sdk.ad.utils.error.Error;
import com.maticoo.sdk.ad.video.RewardedVideoAd;
import com.maticoo.sdk.ad.video.RewardedVideoListener;

import logging.LogUtils;

/**
 * @description: Maticoo 激励视频
 */
public class MaticooRewardedVideoAdapter extends Agh_2 {

    public final static int ADPLAT_ID = 258;
    /**
     * Reset in loadVideo, so at most one show error is reported per load.
     */
    private boolean isReportShowError = false;
    private static final String TAG = "------ZMaticoo Video ";
    /**
     * Set only by startRequestAd and shared by load, readiness checks, show and destroy.
     */
    private String mPid;

    public MaticooRewardedVideoAdapter(Context context, k0.MHTD_2 cfg, k0.PS_2 adListener, n0.WyyZI_2 adPlatConfig) {
        super(context, cfg, adListener, adPlatConfig);
    }


    @Override
    public boolean isLoaded() {
        // Readiness is decided by the SDK for the current placement, not by a local flag.
        return RewardedVideoAd.isReady(mPid);
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again on the UI thread before showing.
                if (isLoaded()) {
                    RewardedVideoAd.showAd(mPid);
                }
            }
        });
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        RewardedVideoAd.destroy(mPid);
        // The placement is destroyed first, then the adapter drops its reference to the listener.
        mRewardedVideoListener = null;
    }

    @Override
    public boolean startRequestAd() {
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        log("startRequestAd ");
        String[] idGroups = adPlatConfig.adIdVals.split(",");
        // At least two comma-separated entries are required: the app id and the placement id, e.g.
        // "app,pid".
        if (idGroups.length < 2) {
            log("参数配置错误 ");
            return false;
        }
        String appid = idGroups[0];
        mPid = idGroups[1];
        // Loading starts only from the init success callback; on init failure nothing is reported,
        // yet true is still returned.
        o1.getInstance().initSDK(ctx, appid, new YdxQ_2.PS_2() {
            @Override
            public void onInitSucceed(Object o) {
                loadVideo();
            }

            @Override
            public void onInitFail(Object o) {

            }
        });

        return true;
    }

    private void loadVideo() {
        log("loadVideo ");
        // The listener is set before loadAd so that load results reach this adapter.
        RewardedVideoAd.setAdListener(mPid, mRewardedVideoListener);
        RewardedVideoAd.loadAd(mPid);
        isReportShowError = false;
    }

    private void log(String msg) {
        LogUtils.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    //激励视频广告监听
    private RewardedVideoListener mRewardedVideoListener = new RewardedVideoListener() {
        @Override
        public void onRewardedVideoAdLoadSuccess(String s) {
            log("onRewardedVideoAdLoadSuccess ");
            notifyRequestAdSuccess();
        }

        @Override
        public void onRewardedVideoAdLoadFailed(String s, Error error) {
            String msg = "";
            if (error != null) {
                msg = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }
            log("onRewardedVideoAdLoadFailed " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onRewardedVideoAdShowed(String s) {

        }

        @Override
        public void onRewardedVideoAdShowFailed(String s, Error error) {
            log("onRewardedVideoAdShowFailed ");
            if (isReportShowError) {
                return;
            }
            isReportShowError = true;
            notifyShowAdError(error.getCode(), error.getMessage());
        }

        @Override
        public void onRewardedVideoAdStarted(String s) {
            log("onRewardedVideoAdStarted ");
            notifyVideoStarted();
        }

        @Override
        public void onRewardedVideoAdCompleted(String s) {
        }

        @Override
        public void onRewardedVideoAdClosed(String s) {
            log("onRewardedVideoAdClosed ");
            // 延时150ms 通知关闭
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyCloseVideoAd();
                }
            }, 150);
        }

        @Override
        public void onRewardedVideoAdClicked(String s) {
            log("onRewardedVideoAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onRewardedVideoAdRewarded(String s) {
            log("onRewardedVideoAdRewarded ");
            // Reward and completion are both reported here, while onRewardedVideoAdCompleted does
            // nothing.
            notifyVideoRewarded("");
            notifyVideoCompleted();
        }
    };

}
