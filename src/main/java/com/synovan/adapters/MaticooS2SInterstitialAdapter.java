/*
 * Runs a server-to-server bid for an interstitial and then loads and shows the winning ad. The
 * required order is preLoadBid, then onBidResult, then startRequestAd, then startShowAd.
 * preLoadBid builds a BidRequest from the config and an SDK bidding token. onBidResult keeps the
 * result and takes its bid id as requestId. startRequestAd loads the ad for that id through static
 * InterstitialAd calls keyed by placementId. receiveBidResult later reports the outcome with the
 * stored result's win and loss URLs.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.maticoo.sdk.ad.interstitial.InterstitialAd;
import com.maticoo.sdk.ad.interstitial.InterstitialAdListener;
import com.maticoo.sdk.ad.utils.error.Error;
import com.maticoo.sdk.core.MaticooAds;

import java.util.Map;

import bid.BidRequest;
import bid.BidResult;
import config.AdPlatBidConfig;
import config.AdPlatCallback;
import delegate.AdPlatDvwBid;
import logging.LogUtils;

public class MaticooS2SInterstitialAdapter extends AdPlatInterstitialAdapter {
    public final static int ADPLAT_S2S_ID = 256;
    private static final String TAG = "------ZMaticoo S2S Interstitial ";

    /**
     * Key for every static InterstitialAd call (listener, load, show, readiness, destroy); it is
     * only set once preLoadBid gets past the init check.
     */
    private String placementId;
    /**
     * Comes from the bid id; startRequestAd refuses to load while it is empty, so a load needs a
     * prior onBidResult.
     */
    private String requestId;
    private BidResult resultBidder;
    /**
     * Set true on the first display failure and never reset here, so at most one show error and
     * its close are reported per adapter instance.
     */
    private boolean isReportShowError = false;

    public MaticooS2SInterstitialAdapter(Context ctx, AdPlatBidConfig platConfig, AdPlatCallback adPlatCallback,
                                         AdPlatDvwBid adPlatDvwBid) {
        super(ctx, platConfig, adPlatCallback, adPlatDvwBid);
    }

    private void log(String msg) {
        LogUtils.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }

    @Override
    public BidRequest preLoadBid() {
        log(" preLoadBid:" + adPlatConfig.adIdVals);
        String[] adId = adPlatConfig.adIdVals.split(",");
        // Example: an adIdVals of "app" yields one field, so no bid is made.
        if (adId.length < 2) {
            return null;
        }

        // If the SDK is not yet initialized, init is started with no callback and this bid round
        // returns null; a later call can bid once isInit() is true.
        if (!MaticooNativeSdkManager.getInstance().isInit()) {
            MaticooNativeSdkManager.getInstance().initSDK(ctx,adId[0], null);
            return null;
        }

        placementId = adId[1];
        // The same timestamp goes into both the token call and the request, so the two stay
        // paired.
        long timestamp = System.currentTimeMillis();
        String bidToken = MaticooAds.getBiddingToken(placementId, timestamp);
        BidRequest bidRequest = new BidRequest()
                .setAppId(adId[0])
                .setPlacementId(placementId)
                .setPlatId("163")
                .setAdzTag("" + adPlatConfig.platId)
                .setToken(bidToken)
                .setTimestamp(timestamp)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);

        // The floor is sent unless the custom parameter is exactly "0"; any other value, including
        // null, counts as true.
        boolean returnFloorPrice = !TextUtils.equals(adzConfig.customParams.get("s2s_return_floor_price"),
                "0");

        if (returnFloorPrice) {
            bidRequest.setS2s_return_floor_price(returnFloorPrice);
            // The floor is the configured ad price, marked as USD in the next line.
            bidRequest.setBidFloor(getConfigAdPrice());
            bidRequest.setBidFloorCur("USD");
        }

        return bidRequest;
    }

    @Override
    public void onBidResult(BidResult resultBidder) {
        log(" onBidResult");
        this.resultBidder = resultBidder;
        requestId = resultBidder.getBidId();
        // Reports the bid price upward; loading waits for a later startRequestAd.
        notifyBidPrice(resultBidder.getPrice());
    }

    @Override
    public boolean startRequestAd() {
        if(null == ctx || ((Activity)ctx).isFinishing()){
            return false;
        }
        if(TextUtils.isEmpty(requestId)){
            return false;
        }

        log("startRequestAd ");
        loadInter();
        return true;
    }

    @Override
    public void startShowAd() {
        log("startShowAd");
        if(null == ctx || ((Activity)ctx).isFinishing()){
            return;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
               if(isLoaded()){
                   InterstitialAd.showAd(placementId);
               }
            }
        });
    }

    private void loadInter(){
        // The listener is registered for this placement before loading so the load callbacks reach
        // it.
        InterstitialAd.setAdListener(placementId, mInterstitialAdListener);
        InterstitialAd.loadAd(placementId, requestId);
    }

    private InterstitialAdListener mInterstitialAdListener = new InterstitialAdListener() {

        @Override
        public void onAdClicked(String s) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdClosed(String s) {
            log("onAdClosed ");
            notifyCloseAd();
        }

        @Override
        public void onAdDisplayFailed(String s, Error error) {
            // Stays empty when the SDK passes no error object, so the notification carries an
            // empty message.
            String msg = "";
            if(null != error){
                msg = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }
            log("onAdDisplayFailed " + msg);
            if (isReportShowError) {
                return;
            }

            isReportShowError = true;
            // The code is fixed at 0; the SDK's code appears only inside msg.
            notifyShowAdError(0, msg);
            notifyCloseAd();
        }

        @Override
        public void onAdDisplayed(String s) {
            log("onAdDisplayed ");
            notifyShowAd();
        }

        @Override
        public void onAdLoadFailed(String s, Error error) {
            String msg = "";
            if(null != error){
                msg = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }
            log("onAdLoadFailed " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onAdLoadSuccess(String s) {
            log("onAdLoadSuccess ");
            notifyRequestAdSuccess();
        }
    };

    @Override
    public boolean isLoaded() {
        // Readiness comes from the SDK per placement rather than from a local flag.
        return InterstitialAd.isReady(placementId);
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        InterstitialAd.destroy(placementId);
        mInterstitialAdListener = null;
    }

    @Override
    public void receiveBidResult(boolean isSucc, double price, String erro, Map<String, Object> extInfo) {
        // The base class is always informed first; win and loss URLs are sent only when a bid
        // result was stored by onBidResult.
        super.receiveBidResult(isSucc, price, erro, extInfo);
        if(null == resultBidder){
            return ;
        }

        notifyDisplayWinner(isSucc, resultBidder.getNurl(), resultBidder.getLurl(), price, erro);
    }
}
