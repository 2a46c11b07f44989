/*
 * Runs a native banner won through server-side bidding, in the order preLoadBid, onBidResult,
 * startRequestAd, startShowAd. preLoadBid builds the bid request with an SDK bidding token, and on
 * the first call it may only start SDK init and return null. onBidResult stores the bid id as
 * requestId, and startRequestAd loads a native ad with that id. The listener renders the ad into a
 * NativeBannerView, and only a successful render stores the view and ad and reports success.
 * startShowAd attaches the cached view, receiveBidResult passes the win or loss URLs on, and
 * onFinishClearCache removes the view and destroys the ad.
 */
package com.synovan.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.maticoo.sdk.ad.nativead.AdLoader;
import com.maticoo.sdk.ad.nativead.NativeAd;
import com.maticoo.sdk.ad.nativead.NativeAdListener;
import com.maticoo.sdk.ad.nativead.NativeAdOptions;
import com.maticoo.sdk.ad.nativead.view.MediaView;
import com.maticoo.sdk.ad.nativead.view.NativeAdView;
import com.maticoo.sdk.ad.utils.AdSize;
import com.maticoo.sdk.ad.utils.error.Error;
import com.maticoo.sdk.ad.video.VideoOptions;
import com.maticoo.sdk.core.MaticooAds;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import bidding.BidRequest;
import bidding.BidResult;
import app.channel.AdzConfig;
import config.AdPlatCallback;
import config.AdRequestParams;
import logging.LogUtils;
import app.ui.NativeBannerView;
import zone.AdZoneConfig;

public class MaticooS2SNativeBannerAdapter extends BaseBannerAdapter {
    private static final String TAG = "------ZMaticoo S2S NativeBanner ";
    public static final int ADPLAT_S2S_ID = 257;
    /**
     * Bid id from onBidResult; startRequestAd refuses to load while it is empty, so a bid result
     * must come first.
     */
    private String requestId;
    /**
     * Set by preLoadBid from the second part of adIdVals and used by startRequestAd to load.
     */
    private String placementId;
    /**
     * Kept so receiveBidResult can report the winning and losing notice URLs of this bid.
     */
    private BidResult resultBidder;
    /**
     * Nothing in this adapter resets the flag, so only the first display failure reaches
     * notifyShowAdError and later ones are only logged.
     */
    private boolean isReportShowError = false;
    private NativeBannerView mNativeBannerView;
    private NativeAd mNativeAd;
    private NativeAdListener mNativeAdListener = new NativeAdListener() {
        @Override
        public void onAdLoadSuccess(String placementId, NativeAd nativeAd) {
            // A null ad is treated as a load failure with an empty message.
            if (nativeAd != null) {
                log("onAdLoadSuccess ");
                // Success is not reported yet; it waits for the render to finish.
                renderBannerView(nativeAd);
            } else {
                log("onAdLoadFailed ");
                notifyRequestAdFail("");
            }
        }

        @Override
        public void onAdLoadFailed(String placementId, Error error) {
            String msg = "";
            if (error != null) {
                // The message reads "errcode: <code> errMsg: <message>", or stays empty when no
                // error object is given.
                msg = "errcode: " + error.getCode() + " errMsg: " + error.getMessage();
            }
            log("onAdLoadFailed " + msg);
            notifyRequestAdFail(msg);
        }

        @Override
        public void onAdDisplayed(String placementId) {
            log("onAdDisplayed ");
            notifyShowAd();
        }

        @Override
        public void onAdDisplayFailed(String placementId, Error error) {
            log("onAdDisplayFailed ");
            if (isReportShowError) {
                return;
            }
            isReportShowError = true;
            notifyShowAdError(error.getCode(),error.getMessage());
        }

        @Override
        public void onAdClicked(String placementId) {
            log("onAdClicked ");
            notifyClickAd();
        }

        @Override
        public void onAdClosed(String s) {

        }
    };

    /**
     * The view startShowAd attaches; it is set only on a successful render.
     */
    private NativeBannerView cacheNativeBannerView =null;
    public MaticooS2SNativeBannerAdapter(ViewGroup viewGroup, Context context, AdRequestParams adRequestParams, AdPlatCallback adPlatCallback, AdZoneConfig adzConfig) {
        super(viewGroup, context, adRequestParams, adPlatCallback, adzConfig);
    }

    private void renderBannerView(NativeAd nativeAd) {
        // No views are built once the activity is gone or missing.
        if (ctx == null || ((Activity)ctx).isFinishing()) {
            return;
        }
        NativeAdView nativeAdLayout = new NativeAdView(ctx);
        nativeAdLayout.setNativeAd(nativeAd);
        MediaView mediaView = new MediaView(ctx);
        mediaView.setMediaContent(nativeAd.getMediaContent()); // 设置视频素材

        TextView titleView = new TextView(ctx);
        TextView descView = new TextView(ctx);
        // These plain text views are filled by the builder and later registered as click targets,
        // so they are created here to be reachable from the render callback.
        TextView actionView = new TextView(ctx);

        // The media area is 100x56 dp, which matches the AdSize(100,56) requested in loadBanner.
        NativeBannerView.NativeBannerViewBuilder builder = new NativeBannerView.NativeBannerViewBuilder()
                .setRenderType(1)
                .setNativeAdLayout(nativeAdLayout)
                .setMediaView(mediaView)
                .setTitle(nativeAd.getHeadline())
                .setTitleView(titleView)
                .setDesc(nativeAd.getBody())
                .setDescView(descView)
                .setCtaText(nativeAd.getCallToAction())
                .setActionView(actionView)
                .setMediaLayoutType(1)
                .setMediaH(AdzConfig.dip2px(ctx, 56.0f))
                .setMediaW(AdzConfig.dip2px(ctx, 100.0f));

        NativeBannerView nativeBannerView = builder.build(ctx);
        // Rendering decides the request result: a failure is reported as a request failure, and
        // success follows registration.
        nativeBannerView.render(new NativeBannerView.RenderListener() {
            @Override
            public void onRenderFail(String msg) {
                notifyRequestAdFail(msg);
                log("onRenderFail " +msg);
            }

            @Override
            public void onRenderSuccess(NativeBannerView bannerView) {
                log("onRenderSuccess ");
               cacheNativeBannerView =bannerView;
                // kept for onFinishClearCache, which removes the view and destroys the ad
                mNativeBannerView = bannerView;
                mNativeAd = nativeAd;

                // Title, description and call-to-action are the clickable views, alongside the
                // media view passed separately.
                List<View> clickViews = new ArrayList<>();
                clickViews.add(titleView);
                clickViews.add(descView);
                clickViews.add(actionView);

                nativeAd.registerViewForInteraction(cacheNativeBannerView, mediaView, clickViews);

                // Success is reported only after the view is cached, so startShowAd can attach it.
                notifyRequestAdSuccess();
            }
        });
    }

    private void loadBanner(String placementId) {
        // The bid's requestId goes into the load, tying the loaded ad to the bid result; the
        // required elements come from the shared native SDK manager.
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setRequestId(requestId)
                .setAdSize(new AdSize(100,56))
                .setRequiredElements(MaticooNativeSdkManager.getInstance().getElementList())
                .setLoadListener(mNativeAdListener)
                .build();
        // Video in the ad starts muted.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        AdLoader adLoader = new AdLoader.Builder(ctx, placementId).setNativeAdOptions(adOptions).setVideoOptions(videoOptions).build();
        adLoader.loadAd();
    }


    @Override
    public void onBidResult(BidResult resultBidder) {
        log(" onBidResult");
        this.resultBidder = resultBidder;
        requestId = resultBidder.getBidId();
        // Only the price is reported here; the actual load waits for startRequestAd.
        notifyBidPrice(resultBidder.getPrice());
    }

    @Override
    public void onFinishClearCache() {
        // The view is detached from the container before the ad behind it is destroyed, and each
        // step runs only if its reference is set.
        if (rootView !=null && mNativeBannerView != null) {
            rootView.removeView(mNativeBannerView);
            mNativeBannerView =null;
        }
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd =null;
        }
        if (cacheNativeBannerView !=null){
            cacheNativeBannerView =null;
        }
    }

    @Override
    public BidRequest preLoadBid() {
        log( " preLoadBid:"+ adPlatConfig.adIdVals);
        String[] adIdVals = adPlatConfig.adIdVals.split(",");
        if (adIdVals.length < 2) {
            return null;
        }
        // The first call with the SDK not yet set up only starts init and returns null, so bidding
        // can begin on a later call.
        if (!MaticooNativeSdkManager.getInstance().isInit()) {
            MaticooNativeSdkManager.getInstance().initSDK(ctx, adIdVals[0], null);
            return null;
        }

        placementId = adIdVals[1];

        // The same timestamp is used for the token and sent in the request.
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

        return bidReq;
    }

    @Override
    public void receiveBidResult(boolean isWin, double winnerPrice, String currency, Map<String, Object> extMap) {
        // The base class handles the result first; without a stored bid result there are no notice
        // URLs to report.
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

        // Without a bid id from onBidResult no load is started.
        if (TextUtils.isEmpty(requestId)) {
            return false;
        }
        log("startRequestAd ");
        loadBanner(placementId);

        return true;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity)ctx).isFinishing()){
           return;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nothing is attached until a render has succeeded.
                if(cacheNativeBannerView !=null){
                   addAdView(cacheNativeBannerView);
                }
            }
        });

    }

    private void log(String msg) {
        LogUtils.LogDByDebug(adPlatConfig.platId + TAG + msg);
    }
}
