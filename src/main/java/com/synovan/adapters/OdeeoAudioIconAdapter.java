/*
 * Requests and shows an audio icon ad through the Odeeo SDK, placed at an offset worked out from
 * an ad-zone custom parameter. startRequestAd parses "appKey,placementId", computes the offset
 * with setOffset, initializes the SDK, and then either reuses the existing AdUnit or builds a new
 * one for the placement. Load results come through adListener, which stores the latest AdData;
 * getSDKPrice reads its eCPM. adUnit, lastCreatePid and adData persist across requests, and
 * onFinishClearCache leaves them in place so a later request can reuse the unit.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.common.common.utils.SharedPreferencesUtil;

import app.channel.ComLogger;
import app.channel.ObjectConverter;
import channel.ScreenUtils;
import config.AdPlatCallback;
import config.AdPlatConfig;
import delegate.AdPlatDvw;
import logging.LogUtils;

import io.odeeo.sdk.AdListener;
import io.odeeo.sdk.AdPosition;
import io.odeeo.sdk.AdUnit;
import io.odeeo.sdk.OdeeoSDK;
import io.odeeo.sdk.callbackData.AdData;
import io.odeeo.sdk.callbackData.ImpressionData;

public class OdeeoAudioIconAdapter extends AdPlatAdapter {

    public final static int ADPLAT_ID = 359;
    /**
     * Kept across requests and replaced only when the placement id changes.
     */
    private AdUnit adUnit;
    /**
     * Starts empty and records the placement of the last unit built; it is compared with the new
     * pid to decide on reuse.
     */
    private String lastCreatePid = "";
    /**
     * Latest AdData reported as available; it persists after the ad is shown, so getSDKPrice keeps
     * using it until replaced.
     */
    private AdData adData;
    /**
     * These offsets are in dp, derived from screen percentages in setOffset; 0 and -50 are the
     * defaults that resetOffset restores.
     */
    public int xOffset = 0;
    public int yOffset = -50;

    public OdeeoAudioIconAdapter(Context ctx, AdPlatConfig platConfig, AdPlatCallback adPlatCallback, AdPlatDvw adPlatDvw) {
        super(ctx, platConfig, adPlatCallback, adPlatDvw);
    }

    private void log(String msg) {
        LogUtils.LogDByDebug(adPlatConfig.platId + "------Odeeo Native Over " + msg);
    }

    @Override
    public boolean isLoaded() {
        return null != adUnit && this.adUnit.isAdAvailable();
    }

    @Override
    public double getSDKPrice() {
        if (adData != null) {
            // Converts a per-thousand eCPM to a per-impression price: an eCPM of 2.5 returns
            // 0.0025.
            return adData.getECPM() / 1000.0;
        }
        return super.getSDKPrice();
    }

    @Override
    public boolean startRequestAd() {
        // Example: "key" gives one field and fails; "key,pid" gives appKey "key" and pid "pid".
        String[] adId = adPlatConfig.adIdVals.split(",");
        if (adId.length < 2) {
            return false;
        }
        String appKey = adId[0]; // APP ID
        String pid = adId[1]; // 广告位ID
        log("广告开始 appKey " + appKey + " placementId: " + pid);
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(pid)) {
            return false;
        }
        if (null == ctx || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // Offsets are computed before init, but only a newly created unit applies them.
        setOffset();
        adsOnEventDeviceVolume();
        OdeeoSdkManager.getInstance().initSDK(ctx, appKey, new SdkInitManager.SdkInitCallback(){
            @Override
            public void onInitSucceed(Object obj) {
                // 已有同一广告位（或未记录广告位）的广告单元时复用，否则重新创建
                boolean isNeedCreate = false;
                // Cases: no unit means create; an existing unit with an empty lastCreatePid or the
                // same pid means reuse; a different pid means create.
                if (adUnit != null) {
                    if (TextUtils.isEmpty(lastCreatePid)) {
                        isNeedCreate = false;
                    } else if (TextUtils.equals(lastCreatePid, pid)) {
                        isNeedCreate = false;
                    } else {
                        isNeedCreate = true;
                    }
                } else {
                    isNeedCreate = true;
                }
                if (isNeedCreate) {
                    lastCreatePid = pid;
                    // Built with adListener, so availability for the new unit arrives through
                    // onAvailabilityChanged rather than here.
                    adUnit = new AdUnit((Activity) ctx, AdUnit.PlacementType.AudioIconAd, adListener, pid);
                    AdPosition.IconPosition iconPosition = AdPosition.IconPosition.Centered;
                    adUnit.setIconSize(70);
                    // The position is set only at creation, so a reused unit keeps the offsets it
                    // was built with.
                    adUnit.setIconPosition(iconPosition, xOffset, yOffset);
                } else if (adUnit.isAdAvailable()){
                    notifyRequestAdSuccess();
                }

                // adUnit is non-null here on both branches, since it was either just created or
                // reused.
                log("load AudioIconAd isAdAvailable " + adUnit.isAdAvailable() + " isAdCache " + adUnit.isAdCached()
                        + " yOffset  " + yOffset + " xOffset " + xOffset);
            }

            @Override
            public void onInitFail(Object obj) {
                log(" onInitFail ");
            }
        });

        return true;
    }

    @Override
    public void startShowAd() {
        if (null == ctx || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adUnit != null && adUnit.isAdAvailable()) {
                    log(" 开始展示 ");
                    adUnit.showAd();
                }
            }
        });
    }

    @Override
    public void onFinishClearCache() {
        // Clears nothing, so adUnit and lastCreatePid survive for reuse by the next request.
        log(" onFinishClearCache");
    }

    public AdListener adListener = new AdListener(){

        @Override
        public void onAvailabilityChanged(boolean isAdAvailable, @NonNull AdData adData) {
            log("onAvailabilityChanged isAdAvailable " + isAdAvailable + " adData " + adData + " lastCreatePid " + lastCreatePid);
            // Availability changes are ignored once the Activity is gone or finishing.
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            if (isAdAvailable) {
                OdeeoAudioIconAdapter.this.adData = adData;
                notifyWFRequestAdSuccessWithTimeOut();
                log("请求成功");
            } else {
                // Any switch to unavailable is reported as a request failure, including one that
                // follows an earlier success.
                notifyRequestAdFail("request error");
            }
        }

        @Override
        public void onClick() {
            log("onClick ");
            notifyClickAd();
        }

        @Override
        public void onClose(@NonNull AdUnit.CloseReason closeReason) {
            log("onClose ");
            notifyCloseAd();
        }

        @Override
        public void onImpression(@NonNull ImpressionData impressionData) {
            log("onImpression lastCreatePid " + lastCreatePid+ " impressionData " + impressionData);
            notifyShowAd();
        }

        @Override
        public void onShow() {
            float deviceVolumeLevel = OdeeoSDK.getDeviceVolumeLevel();
            log("onShow getDeviceVolumeLevel " + deviceVolumeLevel);
        }

        @Override
        public void onShowFailed(@NonNull String s, @NonNull AdUnit.ErrorShowReason errorShowReason, @Nullable String s1) {
            log("onShowFailed s1 " + s1);
            // s1 is nullable and is passed through unchanged with code 0.
            notifyShowAdError(0, s1 );
        }

        @Override
        public void onMute(boolean isMuted) {
            log("onMute " + isMuted);
        }

        @Override
        public void onPause(@NonNull AdUnit.StateChangeReason stateChangeReason) {
            log("onPause ");
        }

        @Override
        public void onResume(@NonNull AdUnit.StateChangeReason stateChangeReason) {
            log("onResume ");
        }

        @Override
        public void onReward(float v) {
            log("onReward ");
        }

        @Override
        public void onRewardedPopupAppear() {
            log("onRewardedPopupAppear ");
        }

        @Override
        public void onRewardedPopupClosed(@NonNull AdUnit.CloseReason closeReason) {
            log("onRewardedPopupClosed ");
        }

    };

    private void resetOffset() {
        xOffset = 0;
        yOffset = -50;
    }

    /**
     * Reads an "X_Y" pair of screen percentages, each in -100..100. When debug logging is on, a
     * value stored under "odeeo_text_x_y" replaces the configured one, which serves as its
     * default. Missing config, an empty value, a wrong part count or an out-of-range number all
     * restore the defaults.
     */
    private void setOffset() {
        if (adzConfig == null) {
            resetOffset();
            return;
        }

        String positionParameter = adzConfig.customParams.get("audio_ads_position_parameter");

        if (ComLogger.isDebug) {
            positionParameter = SharedPreferencesUtil.getInstance().getString("odeeo_text_x_y", positionParameter);
        }

        if(TextUtils.isEmpty(positionParameter)){
            resetOffset();
            return;
        }

        String[] positionParts = positionParameter.split("_");
        // Example: "10" or "1_2_3" fails this check and falls back to the defaults.
        if (positionParts.length != 2) {
            resetOffset();
            return;
        }

        int x = ObjectConverter.ObjectToIntDef(positionParts[0], 0);
        int y = ObjectConverter.ObjectToIntDef(positionParts[1], 0);
        if (x < -100 || x > 100 || y < -100 || y > 100) {
            resetOffset();
            return;
        }

        int screenWidth = ScreenUtils.px2dip(ctx, ScreenUtils.getScreenWidth(ctx));
        int screenHeight = ScreenUtils.px2dip(ctx, ScreenUtils.getScreenHeight(ctx));
        // Example: "10_-20" on a 360x640 dp screen gives xOffset 36 and yOffset -128; integer
        // division truncates toward zero, so 359*-15/100 gives -53.
        xOffset = screenWidth * x / 100;
        yOffset = screenHeight * y / 100;
        log(" screenWidth " + screenWidth + " screenHeight " + screenHeight + " xOffset "+ xOffset + " yOffset " + yOffset + " showGameParameter " + positionParameter);
    }

}
