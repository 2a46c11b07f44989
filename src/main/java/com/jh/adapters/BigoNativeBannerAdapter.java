/*
 * Loads a Bigo native ad, lays it out as a banner through s0.XM_2.noBIh_2, and adds the rendered
 * view to the host container when shown. startRequestAd checks the ids and SDK init, then starts a
 * NativeAdLoader with the shared listener field. Its onAdLoaded stores the ad and, in bidding
 * mode, requires a positive bid price before renderBannerView runs on the UI thread; that method
 * attaches interaction callbacks, builds the layout and reports load success only when rendering
 * succeeds. showBannerView re-parents the rendered view, receiveBidResult passes win or loss to
 * the ad's bid, and onFinishClearCache removes the view and destroys the ad. The isloaded and
 * isShowed flags are reset on each request.
 */
package com.jh.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sg.bigo.ads.api.AdBid;
import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.MediaView;
import sg.bigo.ads.api.NativeAd;
import sg.bigo.ads.api.NativeAdLoader;
import sg.bigo.ads.api.NativeAdRequest;

import app.channel.AdzConfig;
import logging.LogUtils;

/**
 * @description: Bigo Bigo Native Banner
 */
public class BigoNativeBannerAdapter extends LyTQ_2 {

    public final static int ADPLAT_ID = 238;
    public final static int ADPLAT_C2S_ID = 239;
    /**
     * Holds the view from onRenderSuccess; showBannerView adds it and onFinishClearCache removes
     * it from rootView.
     */
    private s0.XM_2 mNativeBannerView;
    private NativeAd mNativeAd;
    /**
     * Set in onAdLoaded right after rendering is scheduled, not when rendering completes, and
     * cleared at the start of each request.
     */
    private boolean isloaded = false;
    /**
     * Set by the impression callback and consumed by onFinishClearCache to decide whether to
     * report a close.
     */
    private boolean isShowed = false;


    public BigoNativeBannerAdapter(ViewGroup viewGroup, Context context, k0.Mc_2 adzConfig, k0.PS_2 adListener, n0.Mc_2 platConfig) {
        super(viewGroup, context, adzConfig, adListener, platConfig);
    }

    private void log(String msg) {
        // The tag tells bidding and non-bidding instances apart in the debug log.
        String tag = isBidding() ? adPlatConfig.platId + "------Bigo C2S NativeBanner " : adPlatConfig.platId + "------Bigo NativeBanner ";
        LogUtils.LogDByDebug(tag + msg);
    }

    @Override
    public boolean isLoaded() {
        return isloaded;
    }

    @Override
    public void startShowAd() {
        log(" startShowAd ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        showBannerView();
    }

    @Override
    public void onFinishClearCache() {
        log("onFinishClearCache");
        if (rootView != null && mNativeBannerView != null) {
            // The view is always detached. The ad is always destroyed; close is reported only
            // after an impression set isShowed.
            rootView.removeView(mNativeBannerView);
        }
        if (mNativeAd != null) {
            mNativeAd.destroy();
            mNativeAd = null;
            if (isShowed) {
                isShowed = false;
                notifyCloseAd();
            }
        }
    }

    @Override
    public boolean startRequestAd() {
        log(" startRequestAd 广告开始");
        // Both flags are cleared before any check, so a rejected request also leaves isLoaded
        // false.
        isloaded = false;
        isShowed = false;
        // At least two comma-separated entries are required: the app id first and the slot id
        // second, e.g. "app,slot".
        String[] idStrs = adPlatConfig.adIdVals.split(",");
        if (idStrs.length >= 2) {
            String appid = idStrs[0];
            String pid = idStrs[1];
            log("pid : " + pid);
            if (TextUtils.isEmpty(appid) || pid == null) {
                return false;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return false;
            }

            // When the SDK is not initialized, initialization is started and false is returned, so
            // this request does not load and a later call must retry.
            if (!Yq_2.getInstance().isInit()) {
                Yq_2.getInstance().initSDK(ctx, appid, null);
                return false;
            }

            log("start request");
            NativeAdRequest adRequest = new NativeAdRequest.Builder()
                    .withSlotId(pid)
                    .build();

            // Results arrive through the listener field below, whose onAdLoaded or onError decides
            // success or failure.
            final NativeAdLoader nativeAdLoader = new NativeAdLoader.Builder()
                    .withAdLoadListener(listener)
                    .build();

            nativeAdLoader.loadAd(adRequest);

            log("return true");
            return true;

        } else {
            return false;
        }
    }

    /**
     * Left empty; the load and render callbacks check isTimeOut themselves and drop late results.
     */
    @Override
    public void requestTimeOut() {
    }


    private void renderBannerView(final boolean isBidding, final double ecpm) {
        // A render that would finish after the timeout is skipped, so success is not reported
        // late.
        if (isTimeOut) {
            return;
        }
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The interaction listener is attached before the views are registered, so
                // impressions set isShowed and clicks reach notifyClickAd.
                mNativeAd.setAdInteractionListener(new AdInteractionListener() {

                    @Override
                    public void onAdError(@NonNull AdError adError) {
                        log("onAdError " + adError.getMessage());
                    }

                    @Override
                    public void onAdImpression() {
                        log("onAdImpression ");
                        notifyShowAd();
                        isShowed = true;
                    }

                    @Override
                    public void onAdOpened() {
                        log("onAdOpened ");
                    }

                    @Override
                    public void onAdClicked() {
                        log("onAdClicked ");
                        notifyClickAd();
                    }

                    @Override
                    public void onAdClosed() {
                        log("onAdClosed ");
                    }
                });
                // The layout, media view and three text views are created here so the same
                // instances can be registered for clicks in onRenderSuccess.
                RelativeLayout mNativeAdView = new RelativeLayout(ctx);
                final MediaView mediaView = new MediaView(ctx);

                final TextView tvTitle = new TextView(ctx);
                tvTitle.setTag(2);
                final TextView tvDesc = new TextView(ctx);
                tvDesc.setTag(6);
                final TextView tvAction = new TextView(ctx);
                tvAction.setTag(7);

                log("getCreativeType " + mNativeAd.getCreativeType());
                log("getTitle " + mNativeAd.getTitle());
                log("getDescription " + mNativeAd.getDescription());
                log("getCallToAction " + mNativeAd.getCallToAction());
                log("getAdvertiser " + mNativeAd.getAdvertiser());
                log("getWarning " + mNativeAd.getWarning());
                log("hasIcon " + mNativeAd.hasIcon());

                // An empty description falls back to the title and an empty call to action falls
                // back to "install"; the media width is 100 dp converted to pixels.
                new s0.XM_2.noBIh_2().setRenderType(1)
                        .setNativeAdLayout(mNativeAdView)
                        .setMediaView(mediaView)
                        .setTitle(mNativeAd.getTitle())
                        .setTitleView(tvTitle)
                        .setDesc(TextUtils.isEmpty(mNativeAd.getDescription()) ? mNativeAd.getTitle() : mNativeAd.getDescription())
                        .setDescView(tvDesc)
                        .setCtaText(TextUtils.isEmpty(mNativeAd.getCallToAction()) ? "install" : mNativeAd.getCallToAction())
                        .setActionView(tvAction)
                        .setMediaLayoutType(2)
                        .setFixType(1)
                        .setMediaW(AdzConfig.dip2px(ctx, 100))//媒体宽度
                        .setBannerType(((k0.Mc_2) adzConfig).bannerType)
                        .build(ctx)
                        .render(new s0.XM_2.hU_2() {

                            @Override
                            public void onRenderFail(String error) {
                                log("render fail");
                                // A render failure is reported as a load failure, even though the
                                // ad itself loaded.
                                notifyRequestAdFail("onAdFailedToLoad");
                            }

                            @Override
                            public void onRenderSuccess(s0.XM_2 bannerView) {
                                mNativeBannerView = bannerView;
                                List<View> listView = new ArrayList<>();
                                listView.add(tvTitle);
                                listView.add(tvDesc);
                                listView.add(tvAction);
                                // The title, description and action views are the registered
                                // clickable views, alongside the layout and media view.
                                mNativeAd.registerViewForInteraction(mNativeAdView,mediaView,null,null,listView);

                                // Bidding instances report the ecpm computed in onAdLoaded; others
                                // report plain success.
                                if(isBidding){
                                    notifyRequestAdSuccess(ecpm);
                                }else{
                                    notifyRequestAdSuccess();
                                }
                            }
                        });

            }
        });

    }


    private void showBannerView() {
        log(" showBannerView ");
        if (ctx == null || ((Activity) ctx).isFinishing()) {
            return;
        }
        ((Activity) ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mNativeBannerView != null) {
                    // An Android view can have only one parent, so it is detached from any earlier
                    // container before addAdView adds it again.
                    ViewParent parent = mNativeBannerView.getParent();
                    if (parent != null) {
                        ViewGroup viewGroup = (ViewGroup) parent;
                        viewGroup.removeView(mNativeBannerView);
                    }

                    // Full width, wrapped height, centered in the container.
                    RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    rllp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    addAdView(mNativeBannerView, rllp);
                }
            }
        });
    }


    @Override
    public void receiveBidResult(boolean isWinBid, double price, String winLossId, Map<String, Object> mapExtras) {
        super.receiveBidResult(isWinBid, price, winLossId, mapExtras);
        // Only bidding instances with a loaded ad that carries a bid send win/loss notices.
        if (isBidding() && mNativeAd != null && mNativeAd.getBid() != null) {
            AdBid adBid = mNativeAd.getBid();
            if (isWinBid) {
                adBid.notifyWin(0, "");

            } else {
                // The loss price is multiplied back by 1000, reversing the division in onAdLoaded,
                // e.g. 1.2 becomes 1200.
                adBid.notifyLoss(price * 1000, "", 101);
            }
        }
    }

    /**
     * Shared by every loader this adapter starts; both callbacks drop results after a timeout or
     * once the activity is finishing.
     */
    public AdLoadListener<NativeAd> listener = new AdLoadListener<NativeAd>() {
        @Override
        public void onError(@NonNull AdError error) {
            log("onError : " + error.getMessage());
            if (isTimeOut) {
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            // Errors are reported as a request failure only while the request is still live.
            notifyRequestAdFail("onError");
        }

        @Override
        public void onAdLoaded(@NonNull NativeAd nativeAd) {
            if (isTimeOut) {
                return;
            }
            if (ctx == null || ((Activity) ctx).isFinishing()) {
                return;
            }
            if (nativeAd == null) {
                notifyRequestAdFail("nativeAd null");
                return;
            }
            log("onAdLoaded");
            mNativeAd = nativeAd;

            // In bidding mode the bid price must be positive; e.g. a price of 2500 gives an ecpm
            // of 2.5.
            if(isBidding()){
                if(mNativeAd.getBid() != null && mNativeAd.getBid().getPrice() > 0){
                    double ecpm = mNativeAd.getBid().getPrice() / 1000.00;

                    renderBannerView(true,ecpm);
                }else{
                    notifyRequestAdFail("bidding price null");
                    // Returning here leaves isloaded false, matching the failure just reported.
                    return;
                }
            }else{
                renderBannerView(false,0.0);
            }

            // Reached after rendering is scheduled on the UI thread, so it can be set before
            // onRenderSuccess or onRenderFail runs.
            isloaded = true;
        }
    };


}
