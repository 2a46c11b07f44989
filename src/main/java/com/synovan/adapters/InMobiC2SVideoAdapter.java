/*
 * Serves rewarded video through an InMobi interstitial object, either with a bid price (bidding
 * mode) or without one. startRequestAd reads the account and placement from the config and
 * initialises the SDK through the shared manager. Only after that succeeds does it create and load
 * the ad on the UI thread. The shared listener turns SDK events into the base class's notify calls
 * for load, start, click, reward and close. startShowAd shows a ready ad unless isShow says one is
 * already on screen, and onFinishClearCache drops both the ad and the listener.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.Map;

import config.AdParams;
import config.AdPlatCallback;
import logging.LogUtils;
import zone.AdZoneParams;

/**
 * InMobi adapter
 */
public class InMobiC2SVideoAdapter extends BaseRewardedVideoAdapter {
    public static final int ADPLAT_C2S_ID = 850;
    public static final int ADPLAT_ID = 106;
    /**
     * Placement id parsed from the second part of adIdVals; it is set before SDK init, so the
     * UI-thread runnable that builds the ad reads it from here.
     */
    private Long mPid;
    private InMobiInterstitial mVideoAd = null;
    /**
     * True from onAdDisplayed until dismissal or the user leaving the app; while set, startShowAd
     * does nothing, and each new request resets it.
     */
    private boolean isShow = false;

    public InMobiC2SVideoAdapter(Context context, AdParams adRequestParams, AdPlatCallback adPlatCallback, AdZoneParams adzConfig) {
        super(context, adRequestParams, adPlatCallback, adzConfig);
    }

    @Override
    public boolean isLoaded() {
        // False when no ad object exists, for example after onFinishClearCache or a bidding load
        // with no price, as well as when the SDK says it is not ready.
        return mVideoAd != null && mVideoAd.isReady();
    }


    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Dropping both references makes isLoaded return false from here on.
        if (adListener != null) {
            adListener = null;
        }
        if (mVideoAd != null) {
            mVideoAd =null;
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // Once the request has timed out, the listener's isTimeOut check discards any load
        // callback that arrives late.
        finish();
    }

    private InterstitialAdEventListener adListener = new InterstitialAdEventListener() {
        @Override
        public void onAdLoadSucceeded(@NonNull InMobiInterstitial ad, @NonNull AdMetaInfo info) {
            // Load results are ignored after a timeout or once the activity is gone; the cast
            // needs ctx to be an Activity.
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onAdLoadSucceeded");
            if (info != null){
                String creativeID = info.getCreativeID();
                log("creativeId:" + creativeID);
                setCreativeId(creativeID);
            }

            if (isBidding()){
                // In bidding mode a missing info or a bid of zero or less counts as a failed
                // request; the bid is divided by 1000, so a bid of 2500 is reported as 2.5.
                if (info != null && info.getBid() > 0){
                    double ecpmPrice = info.getBid() / 1000.0;
                    log("ecpm:" + ecpmPrice);
                    notifyRequestAdSuccess(ecpmPrice);
                }else {
                    // the failed request leaves nothing loaded
                    mVideoAd = null;
                    notifyRequestAdFail("bidding price null");
                }
            }else {
                // Without bidding, success is reported with no price.
                notifyRequestAdSuccess();
            }
        }

        @Override
        public void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status) {
            if (isTimeOut || ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            log("onAdLoadFailed "+status.getMessage());
            notifyRequestAdFail(status.getMessage());
        }

        @Override
        public void onAdDisplayed(@NonNull InMobiInterstitial ad, @NonNull AdMetaInfo info) {
            isShow = true;
            log("onAdDisplayed");
            notifyVideoStarted();
        }

        @Override
        public void onAdWillDisplay(InMobiInterstitial ad) {
            log("onAdWillDisplay");
        }

        @Override
        public void onUserLeftApplication(InMobiInterstitial ad) {
            // Clearing the flag here keeps a later startShowAd from being blocked when the user
            // left the app instead of dismissing.
            isShow = false;
            log("onUserLeftApplication");
        }

        @Override
        public void onAdDisplayFailed(InMobiInterstitial ad) {
            log(" onAdDisplayFailed ");
            // This callback carries no status, so the error goes out as code 0 with an empty
            // message.
            notifyShowAdError(0,"");
        }

        @Override
        public void onAdDismissed(InMobiInterstitial ad) {
            isShow = false;
            log("onAdDismissed");
            notifyCloseVideoAd();
        }

        @Override
        public void onAdFetchSuccessful(@NonNull InMobiInterstitial ad, @NonNull AdMetaInfo info) {
            log(" onAdFetchSuccessful "+(info != null ? info.getBid() / 1000.0 : ""));
        }

        @Override
        public void onAdFetchFailed(@NonNull InMobiInterstitial ad, @NonNull InMobiAdRequestStatus status) {
            log("onAdLoadFailed");
        }

        @Override
        public void onAdClicked(InMobiInterstitial ad, Map<Object,Object> info) {
            log("onAdClickeds");
            notifyClickAd();
        }


        @Override
        public void onRewardsUnlocked(InMobiInterstitial ad, Map<Object,Object> info) {
            log("onRewardsUnlocked");
            // An unlocked reward counts as both completion and reward, reported in that order.
            notifyVideoCompleted();
            notifyVideoRewarded("");
        }

    };

    @Override
    public boolean startRequestAd() {
        // Reset so that a show flag left from an earlier ad cannot block this one.
        isShow = false;
        log("广告开始");
        // adIdVals is expected as "accountId,placementId". A second part that does not parse as a
        // long is refused like a missing one.
        String[] params = adPlatConfig.adIdVals.split(",");
        if (params.length < 2) {
            return false;
        }
        String accountId = params[0];
        try {
            mPid = Long.parseLong(params[1]);
        } catch (NumberFormatException e) {
            return false;
        }
        log("pid : " + mPid);
        // The load starts only in the init success callback, so true here means the request was
        // started; its result arrives later through the listener.
        InMobiSdkManager.getInstance().initSDK(ctx, accountId, new SdkInitManager.SdkInitCallback() {
            @Override
            public void onInitSucceed(Object result) {
                log("start request");
                ((Activity) ctx).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is handed in at construction, so every event for this ad
                        // goes through adListener.
                        mVideoAd = new InMobiInterstitial(ctx, mPid, adListener);
                        mVideoAd.load();
                    }
                });
            }

            @Override
            public void onInitFail(Object result) {

            }
        });

        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }

        // Prevents a second show call while an ad is on screen.
        if (isShow) {
            return;
        }

        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Readiness is checked again on the UI thread, because the ad may have been
                // cleared since the call was posted.
                if (isLoaded()) {
                    mVideoAd.show();
                }
            }
        });

    }

    private void log(String msg) {
        String tag = "";
        // The tag tells bidding and non-bidding logs apart, each prefixed with the platform id.
        if (isBidding()) {
            tag = adPlatConfig.platId + "------" + "Inmobi C2S Video ";
        } else {
            tag = adPlatConfig.platId + "------" + "Inmobi Video ";
        }
        LogUtils.LogDByDebug(tag + msg);
    }
}
