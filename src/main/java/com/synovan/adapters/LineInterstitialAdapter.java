/*
 * Loads and shows one interstitial ad through the FiveAd SDK and reports each outcome to the base
 * adapter through its notify methods. startRequestAd reads "appId,placementId" from the config and
 * initializes the SDK via LineSdkManager. Only on successful init does loadInter create a
 * FiveAdInterstitial and start an async load. The load listener sets mSuccessLoaded, attaches the
 * event listener and notifies success. startShowAd shows the ad on the UI thread, and
 * onFinishClearCache drops the ad, the listener and the loaded flag.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.five_corp.ad.FiveAdErrorCode;
import com.five_corp.ad.FiveAdInterface;
import com.five_corp.ad.FiveAdInterstitial;
import com.five_corp.ad.FiveAdInterstitialEventListener;
import com.five_corp.ad.FiveAdLoadListener;

import config.AdPlatBidConfig;
import config.AdPlatCallback;
import delegate.AdPlatDvwBid;
import logging.LogUtils;
import tracking.AdEventTracker;

public class LineInterstitialAdapter extends AdPlatInterstitialAdapter {
    public final static int ADPLAT_ID = 141;
    private static final String TAG = "------Line Interstitial ";

    /**
     * Set by startRequestAd and read later by loadInter, which runs from the init callback rather
     * than inline.
     */
    private String mPid;

    /**
     * A new instance is created on every loadInter call; onFinishClearCache sets it back to null.
     */
    public FiveAdInterstitial mFiveAdInterstitial;
    /**
     * Goes true in onFiveAdLoad, and false on a new request, a load error or a cache clear;
     * isLoaded needs both this flag and a non-null ad.
     */
    private boolean mSuccessLoaded;

    public LineInterstitialAdapter(Context ctx, AdPlatBidConfig platConfig, AdPlatCallback adPlatCallback,
                                   AdPlatDvwBid adPlatDvwBid) {
        super(ctx, platConfig, adPlatCallback, adPlatDvwBid);
    }

    private void log(String msg) {
        LogUtils.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    @Override
    public boolean startRequestAd() {
        // Casts ctx to Activity, so the adapter requires an Activity context; a finishing Activity
        // gets no load.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }
        log(" 广告开始");
        // Example: "123,abc" gives appid "123" and pid "abc"; "123" or "123," gives length 1
        // because split drops trailing empty strings, so the request is rejected here.
        String[] adId = adPlatConfig.adIdVals.split(",");
        if (adId.length < 2) {
            log("参数配置错误");
            return false;
        }
        String appid = adId[0];
        mPid = adId[1];
        log("appid : " + appid);
        log(" pid : " + mPid);
        // Catches a case the length check lets through, such as ",abc", which splits into an empty
        // appid and "abc".
        if (TextUtils.isEmpty(appid) || TextUtils.isEmpty(mPid)) {
            log("参数配置错误");
            return false;
        }
        // Cleared before init so isLoaded reports false until this new load finishes.
        mSuccessLoaded = false;
        // Returns true before any load happens; loadInter is reached only from onInitSucceed.
        LineSdkManager.getInstance().initSDK(ctx, appid, new SdkInitManager.SdkInitCallback() {
            @Override
            public void onInitSucceed(Object obj) {
                loadInter();
            }

            @Override
            public void onInitFail(Object obj) {

            }
        });

        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        if (null == ctx || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isLoaded()) {
                    mFiveAdInterstitial.showAd();
                }
            }
        });
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        mSuccessLoaded = false;
        fiveAdInterstitialEventListener = null;
        mFiveAdInterstitial = null;
    }

    private void loadInter() {
        log("loadInter");
        this.mFiveAdInterstitial = new FiveAdInterstitial((Activity) ctx, mPid);
        this.mFiveAdInterstitial.setLoadListener(new FiveAdLoadListener() {

            @Override
            public void onFiveAdLoad(@NonNull FiveAdInterface fiveAdInterface) {
                // If the base adapter has already timed this request out, a late result is dropped
                // and neither success nor failure is notified.
                if (isTimeOut) {
                    return;
                }
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                mSuccessLoaded = true;

                log("onFiveAdLoad");
                // 在广告加载完成之后设置事件监听
                mFiveAdInterstitial.setEventListener(fiveAdInterstitialEventListener);
                notifyRequestAdSuccess();

            }

            @Override
            public void onFiveAdLoadError(@NonNull FiveAdInterface fiveAdInterface,
                                          @NonNull FiveAdErrorCode error) {
                if (isTimeOut) {
                    return;
                }
                if (ctx == null || ((Activity) ctx).isFinishing()) {
                    return;
                }
                mSuccessLoaded = false;
                log("onFiveAdLoadError: " + error);
                notifyRequestAdFail(error.toString());
            }
        });
        // The outcome arrives only through the load listener registered above.
        mFiveAdInterstitial.loadAdAsync();
    }

    @Override
    public void requestTimeOut() {
        log(" requestTimeOut");
        // Timeout handling is delegated entirely to the base class finish().
        finish();
    }

    // 广告事件
    private FiveAdInterstitialEventListener fiveAdInterstitialEventListener = new FiveAdInterstitialEventListener() {
        @Override
        public void onClick(@NonNull FiveAdInterstitial ad) {
            AdEventTracker.trackClick(this, ad);
            log("onClick");
            notifyClickAd();

        }

        @Override
        public void onImpression(@NonNull FiveAdInterstitial ad) {
            AdEventTracker.trackImpression(this, ad);
            log("onImpression");
            notifyShowAd();
        }

        @Override
        public void onFullScreenOpen(FiveAdInterstitial fiveAdInterstitial) {
            AdEventTracker.trackFullScreenOpen(this, fiveAdInterstitial);
        }

        @Override
        public void onFullScreenClose(@NonNull FiveAdInterstitial ad) {
            AdEventTracker.trackFullScreenClose(this, ad);
            log("onClose");
            notifyCloseAd();

        }

        @Override
        public void onViewThrough(FiveAdInterstitial fiveAdInterstitial) {
            AdEventTracker.trackViewThrough(this, fiveAdInterstitial);
        }

        @Override
        public void onPlay(@NonNull FiveAdInterstitial fiveAdInterstitial) {
            AdEventTracker.trackPlay(this, fiveAdInterstitial);
        }

        @Override
        public void onPause(@NonNull FiveAdInterstitial fiveAdInterstitial) {
            AdEventTracker.trackPause(this, fiveAdInterstitial);
        }

        @Override
        public void onViewError(@NonNull FiveAdInterstitial ad, @NonNull FiveAdErrorCode error) {
            log("onViewError: " + error);
            // Passes the SDK's numeric error value, then also notifies close so the caller sees
            // the ad as finished even though it never displayed.
            notifyShowAdError(error.value, "展示错误");
            notifyCloseAd();
        }
    };

    @Override
    public boolean isLoaded() {
        return (mFiveAdInterstitial != null) && mSuccessLoaded;
    }

}
