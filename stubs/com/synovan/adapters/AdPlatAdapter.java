// Stand-in for the ad-mediation layer's adapter base (the adapters' host): holds what the host hands in, runs the request time-out, passes each notify* to the host's callback.
package com.synovan.adapters;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

import bidding.BidRequest;
import bidding.BidResult;
import config.AdPlatCallback;
import config.AdPlatConfig;
import logging.LogUtils;
import zone.AdZoneConfig;

public abstract class AdPlatAdapter {
    public Context ctx;
    public AdPlatConfig adPlatConfig;
    public AdZoneConfig adzConfig;
    public AdPlatCallback adPlatCallback;
    // set when the host's time-out passed before the request answered
    public volatile boolean isTimeOut;
    public String creativeId;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable timeOutTask = () -> {
        isTimeOut = true;
        adPlatCallback.onRequestAdFail(this, "time out");
        requestTimeOut();
    };

    public AdPlatAdapter(Context ctx, AdPlatConfig adPlatConfig, AdPlatCallback adPlatCallback, AdZoneConfig adzConfig) {
        this.ctx = ctx;
        this.adPlatConfig = adPlatConfig;
        this.adPlatCallback = adPlatCallback;
        this.adzConfig = adzConfig;
    }

    public abstract boolean startRequestAd();

    public abstract void startShowAd();

    public abstract boolean isLoaded();

    public abstract void onFinishClearCache();

    public void requestTimeOut() {
    }

    public BidRequest preLoadBid() {
        return null;
    }

    public void onBidResult(BidResult result) {
    }

    public void receiveBidResult(boolean isWin, double price, String currency, Map<String, Object> ext) {
        LogUtils.LogDByDebug(adPlatConfig.platId + " receiveBidResult win " + isWin + " price " + price);
    }

    /** The host starts a request: answered within timeOutMs, or isTimeOut is set and requestTimeOut() runs. */
    public boolean handle(long timeOutMs) {
        isTimeOut = false;
        handler.removeCallbacks(timeOutTask);
        handler.postDelayed(timeOutTask, timeOutMs);
        if (startRequestAd()) {
            return true;
        }
        handler.removeCallbacks(timeOutTask);
        return false;
    }

    public void finish() {
        handler.removeCallbacks(timeOutTask);
        onFinishClearCache();
    }

    public boolean isBidding() {
        return adPlatConfig.bidding;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    public double getConfigAdPrice() {
        return adPlatConfig.price;
    }

    // the price the network reported for the loaded ad, 0 when it reports none
    public double getSDKPrice() {
        return 0;
    }

    protected void adsOnEventDeviceVolume() {
        AudioManager audio = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        LogUtils.LogDByDebug(adPlatConfig.platId + " device volume " + audio.getStreamVolume(AudioManager.STREAM_MUSIC) + "/" + max);
    }

    public void notifyRequestAdSuccess() {
        notifyRequestAdSuccess(getSDKPrice());
    }

    public void notifyRequestAdSuccess(double price) {
        handler.removeCallbacks(timeOutTask);
        adPlatCallback.onRequestAdSuccess(this, price);
    }

    public void notifyWFRequestAdSuccessWithTimeOut() {
        if (!isTimeOut) {
            notifyRequestAdSuccess();
        }
    }

    public void notifyRequestAdFail(String reason) {
        handler.removeCallbacks(timeOutTask);
        adPlatCallback.onRequestAdFail(this, reason);
    }

    public void notifyShowAd() {
        adPlatCallback.onShowAd(this);
    }

    public void notifyShowAdError(int code, String msg) {
        adPlatCallback.onShowAdError(this, code, msg);
    }

    public void notifyClickAd() {
        adPlatCallback.onClickAd(this);
    }

    public void notifyCloseAd() {
        adPlatCallback.onCloseAd(this);
    }

    public void notifyBidPrice(double price) {
        adPlatCallback.onBidPrice(this, price);
    }

    public void notifyDisplayWinner(boolean isWin, String nurl, String lurl, double price, String currency) {
        adPlatCallback.onDisplayWinner(this, isWin, nurl, lurl, price, currency);
    }
}
