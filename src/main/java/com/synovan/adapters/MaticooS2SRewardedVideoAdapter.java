/*
 * Runs a rewarded video won through server-side bidding: preLoadBid builds the bid request and,
 * when the config asks for it, a USD bid floor. onBidResult stores the bid id that startRequestAd
 * passes to the SDK's static load call for the placement. The SDK's readiness, show and destroy
 * calls are all keyed by placementId, and the listener passes load, start, click, reward and close
 * events to the base class. receiveBidResult reports the winning or losing notice URLs of the
 * stored bid.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.maticoo.sdk.ad.utils.error.Error;
import com.maticoo.sdk.ad.video.RewardedVideoAd;
import com.maticoo.sdk.ad.video.RewardedVideoListener;
import com.maticoo.sdk.core.MaticooAds;

import java.util.Map;

import bidding.BidRequest;
import bidding.BidResult;
import config.AdParams;
import config.AdPlatCallback;
import logging.LogUtils;
import zone.AdZoneParams;

public class MaticooS2SRewardedVideoAdapter extends BaseRewardedVideoAdapter {
    private static final String TAG = "------ZMaticoo S2S Video ";
    /**
     * Platform id for this adapter's server-to-server channel.
     */
    public static final int ADPLAT_S2S_ID = 256;
    private String requestId;
    private String placementId;
    private BidResult resultBidder;
    /**
     * Never reset in this adapter, so only the first show failure is reported.
     */
    private boolean isReportShowError = false;
    private RewardedVideoListener mRewardedVideoListener = new RewardedVideoListener() {
        @Override
        public void onRewardedVideoAdLoadSuccess(String placementId) {
            // Unlike the banner adapter, load success is reported directly, with no render step.
            log("onRewardedVideoAdLoadSuccess ");
            notifyRequestAdSuccess();
        }

        @Override
        public void onRewardedVideoAdLoadFailed(String placementId, Error error) {
            String msg = "";
            if (error != null) {
                msg = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }
            log("onRewardedVideoAdLoadFailed " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onRewardedVideoAdStarted(String placementId) {
            log("onRewardedVideoAdStarted ");
            notifyVideoStarted();
        }

        @Override
        public void onRewardedVideoAdShowFailed(String placementId, Error error) {
            log("onRewardedVideoAdShowFailed ");
            if (isReportShowError) {
                return;
            }
            isReportShowError = true;
            notifyShowAdError(error.getCode(),error.getMessage());
        }

        @Override
        public void onRewardedVideoAdClicked(String placementId) {
            log("onRewardedVideoAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onRewardedVideoAdShowed(String placementId) {

        }

        @Override
        public void onRewardedVideoAdClosed(String placementId) {
            log("onRewardedVideoAdClosed ");
            notifyCloseVideoAd();
        }

        @Override
        public void onRewardedVideoAdCompleted(String s) {

        }

        @Override
        public void onRewardedVideoAdRewarded(String placementId) {
            log("onRewardedVideoAdRewarded ");
            // A reward is reported as rewarded and then completed.
            notifyVideoRewarded("");
            notifyVideoCompleted();
        }
    };

    public MaticooS2SRewardedVideoAdapter(Context context, AdParams adRequestParams, AdPlatCallback adPlatCallback, AdZoneParams adzConfig) {
        super(context, adRequestParams, adPlatCallback, adzConfig);
    }

    private void loadVideo() {
        log("loadVideo ");
        // The listener is registered for the placement just before loading, so it receives this
        // load's result.
        RewardedVideoAd.setAdListener(placementId, mRewardedVideoListener);
        RewardedVideoAd.loadAd(placementId, requestId);
    }

    @Override
    public boolean isLoaded() {
        // Readiness is asked of the SDK by placementId, so it depends on preLoadBid having set
        // that value.
        return RewardedVideoAd.isReady(placementId);
    }

    @Override
    public void onBidResult(BidResult resultBidder) {
        log(" onBidResult");
        this.resultBidder = resultBidder;
        // The bid id becomes the request id that loadVideo passes to the SDK.
        requestId = resultBidder.getBidId();
        notifyBidPrice(resultBidder.getPrice());
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        // The ad is destroyed by placement, and the listener reference is dropped.
        RewardedVideoAd.destroy(placementId);
        mRewardedVideoListener =null;
    }

    @Override
    public BidRequest preLoadBid() {
        log( " preLoadBid:"+ adPlatConfig.adIdVals);
        String[] adIdVals = adPlatConfig.adIdVals.split(",");
        if (adIdVals.length < 2) {
            return null;
        }
        // The first call with the SDK not yet set up only starts init and returns null; a later
        // call builds the bid.
        if (!MaticooNativeSdkManager.getInstance().isInit()) {
            MaticooNativeSdkManager.getInstance().initSDK(ctx, adIdVals[0], null);
            return null;
        }

        placementId = adIdVals[1];

        long timestamp = System.currentTimeMillis();
        String token = MaticooAds.getBiddingToken(placementId, timestamp);

        BidRequest bidReq = new BidRequest()
                .setAppId(adIdVals[0])
                .setPlacementId(placementId)
                .setPlatId("163")
                .setAdzTag("" + adPlatConfig.platId)
                .setToken(token)
                .setTimestamp(timestamp)
                .setzKey(adzConfig.adzCode)
                .setAdzType(adzConfig.adzType);

        // Only the value "0" turns the floor off; any other value, including a missing key, turns
        // it on. For example "1" or no entry sends getConfigAdPrice() as a USD floor.
        boolean returnFloorPrice = !TextUtils.equals(adzConfig.customParams.get("s2s_return_floor_price"), "0");
        if (returnFloorPrice){
            bidReq.setS2s_return_floor_price(returnFloorPrice);
            bidReq.setBidFloor(getConfigAdPrice());
            bidReq.setBidFloorCur("USD");
        }

        return bidReq;
    }

    @Override
    public void receiveBidResult(boolean isWin, double winnerPrice, String currency, Map<String, Object> extMap) {
        // The base class handles the result first; without a stored bid there are no notice URLs
        // to send.
        super.receiveBidResult(isWin, winnerPrice, currency, extMap);
        if (resultBidder == null){
            return;
        }
        notifyDisplayWinner(isWin, resultBidder.getNurl(), resultBidder.getLurl(), winnerPrice, currency);
    }

    @Override
    public boolean startRequestAd() {
        if (ctx == null || ((Activity)ctx).isFinishing()){
            return false;
        }

        // The SDK load needs the bid id, so without an onBidResult call nothing is loaded.
        if (TextUtils.isEmpty(requestId)) {
            return false;
        }
        log("startRequestAd ");
        loadVideo();
        return true;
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
                // Readiness is checked on the UI thread right before showing.
                if (isLoaded()) {
                    RewardedVideoAd.showAd(placementId);
                }
            }
        });
    }


    private void log(String msg) {
        LogUtils.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }
}
