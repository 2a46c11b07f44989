/*
 * Runs a client-side bid for a BidMachine interstitial, then loads and shows the ad that bid
 * produced. preLoadBid builds and sends an InterstitialRequest whose listener reports the auction
 * price through notifyBidPrice, and receiveBidResult passes the mediation outcome back to that
 * request. startRequestAd then creates an InterstitialAd and loads it from the stored request; its
 * listener relays load, impression, click, close and show-error events. The request, the ad and
 * the latest AuctionResult are shared fields, so a request from preLoadBid must exist before
 * startRequestAd can start a load, and onFinishClearCache destroys both objects.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import io.bidmachine.AdContentType;
import io.bidmachine.interstitial.InterstitialAd;
import io.bidmachine.interstitial.InterstitialListener;
import io.bidmachine.interstitial.InterstitialRequest;
import io.bidmachine.models.AuctionResult;
import io.bidmachine.utils.BMError;

import java.util.Map;

import logging.LogUtils;

/**
 * @description: Bidmachine C2S 插屏广告
 */
public class BidMachineC2SInterstitialAdapter extends rYxw_2 {

    public final static int ADPLAT_C2S_ID = 870;
    private InterstitialAd interstitialAd;
    private InterstitialRequest interstitialRequest;
    /**
     * Lets only the first onAdShowFailed reach notifyShowAdError; it is set there and nothing in
     * this class resets it, so later show failures on this instance are only logged.
     */
    private boolean isReportShowError = false;

    public BidMachineC2SInterstitialAdapter(Context context, k0.e cfg, k0.PS_2 adListener, n0.F adPlatConfig) {
        super(context, cfg, adListener, adPlatConfig);

    }

    private void log(String msg) {
        LogUtils.LogDByDebug(adPlatConfig.platId + "------Bidmachine C2S Inter " + "-" + msg);
    }

    @Override
    public boolean isLoaded() {
        // Needs both an ad object and the SDK's canShow, so this is false before startRequestAd
        // and after onFinishClearCache has nulled the ad.
        return interstitialAd != null && interstitialAd.canShow();
    }

    @Override
    public boolean isPreLoadBid() {
        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd");
        // ctx is cast to Activity, and a missing or finishing activity makes the show a silent
        // no-op.
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd != null) {
                    interstitialAd.show();
                }
            }
        });
    }

    @Override
    public void onFinishClearCache() {
        log(" onFinishClearCache");
        // Destroys the ad, then the request, and nulls both so isLoaded reports false and a later
        // receiveBidResult skips the win/loss notification; auctionResult is kept.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        if (interstitialRequest != null) {
            interstitialRequest.destroy();
            interstitialRequest = null;
        }
    }

    /**
     * Set by onRequestSuccess and read in onAdLoaded to supply the creative id.
     */
    private AuctionResult auctionResult;

    @Override
    public h0.PS_2 preLoadBid() {
        log(" preLoadBid");

        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return null;
        }

        // adIdVals is comma-separated, and its first entry serves both as the SDK init id and as
        // the base of the placement id.
        String[] idStrs = adPlatConfig.adIdVals.split(",");
        if (idStrs.length < 1) {
            return null;
        }

        // When the SDK is not yet initialized, initialization is started and null is returned, so
        // this round produces no bid and a later preLoadBid call does the request.
        if (!Sk_2.getInstance().isInit()) {
            Sk_2.getInstance().initSDK(ctx, idStrs[0], null);
            return null;
        }

        // The placement is the first id plus the suffix "inter", e.g. "abc" becomes "abcinter".
        String placementId = idStrs[0] + "inter";

        interstitialRequest = new InterstitialRequest.Builder()
                .setAdContentType(AdContentType.All)
                .setPlacementId(placementId)
                .setListener(new InterstitialRequest.AdRequestListener() {
                    @Override
                    public void onRequestSuccess(@NonNull InterstitialRequest interstitialRequest, @NonNull AuctionResult auctionResult) {
                        log("onRequestSuccess");
                        if (auctionResult != null) {
                            BidMachineC2SInterstitialAdapter.this.auctionResult = auctionResult;
                            // The auction price is divided by 1000 before reporting, e.g. 2500.0
                            // becomes 2.5.
                            double price = BidMachineC2SInterstitialAdapter.this.auctionResult.getPrice()/1000;
                            log(" auction success price " + price);
                            notifyBidPrice(price);
                        } else {
                            // A missing auction result is reported as a zero bid, the same as a
                            // failed request.
                            notifyBidPrice(0);
                        }
                    }

                    @Override
                    public void onRequestFailed(@NonNull InterstitialRequest interstitialRequest, @NonNull BMError bmError) {
                        log("onRequestFailed " + bmError.toString());
                        notifyBidPrice(0);
                    }

                    @Override
                    public void onRequestExpired(@NonNull InterstitialRequest interstitialRequest) {
                        // Expiry is only logged; no price or failure is reported here.
                        log("onRequestExpired ");
                    }
                }).build();
        interstitialRequest.request(ctx);
        // The returned object only marks that a request was sent; the price arrives later through
        // notifyBidPrice.
        return new h0.PS_2();
    }

    @Override
    public void receiveBidResult(boolean isWin, double winPrice, String winLossId, Map<String, Object> mapExtras) {
        // The base class handles the result first; the request is told of the win or loss only if
        // it has not been destroyed.
        super.receiveBidResult(isWin, winPrice, winLossId, mapExtras);
        if (interstitialRequest != null) {
            if (isWin) {
                interstitialRequest.notifyMediationWin();
            } else {
                interstitialRequest.notifyMediationLoss();
            }
        }
    }

    @Override
    public boolean startRequestAd() {
        log("广告开始");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return false;
        }

        // A new ad object is made on every call, and its listener refers to the adapter, not the
        // ad.
        interstitialAd = new InterstitialAd(ctx);
        interstitialAd.setListener(new InterstitialListener() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                log(" onAdLoaded ");
                // Stays empty when no auction result was stored.
                String creativeId = "";
                if (auctionResult != null) {
                    creativeId = auctionResult.getCreativeId();
                }
                log("creativeId:" + creativeId);
                setCreativeId(creativeId);
                notifyRequestAdSuccess();
            }

            @Override
            public void onAdLoadFailed(@NonNull InterstitialAd ad, @NonNull BMError bmError) {
                log(" onAdFailed " + bmError.toString()); 
                notifyRequestAdFail("");

            }

            @Override
            public void onAdImpression(@NonNull InterstitialAd ad) {
                log(" onImpressionFired ");
                notifyShowAd();
            }

            @Override
            public void onAdShowFailed(@NonNull InterstitialAd ad, @NonNull BMError bmError) {
                log(" onAdShowFailed " + bmError.toString());
                if (isReportShowError) {
                    return;
                }
                isReportShowError = true;
                notifyShowAdError(bmError.getCode(), bmError.getMessage());
            }

            @Override
            public void onAdExpired(@NonNull InterstitialAd ad) {
                log("onAdExpired");
            }

            @Override
            public void onAdClicked(@NonNull InterstitialAd ad) {
                log(" onAdClicked ");
                notifyClickAd();
            }

            @Override
            public void onAdClosed(@NonNull InterstitialAd ad, boolean b) {
                log(" onAdClosed ");
                notifyCloseAd();
            }
        });
        // Loading uses the request from preLoadBid; without one, true is still returned but no
        // load starts, so no load callback follows.
        if (interstitialRequest != null) {
            interstitialAd.load(interstitialRequest);
        }
        return true;
    }

}
