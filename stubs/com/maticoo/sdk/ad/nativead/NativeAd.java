// Stand-in for the Maticoo SDK's native ad: its assets name the placement and bid; displayed when its view is attached, clicked through the registered views.
package com.maticoo.sdk.ad.nativead;

import android.view.View;

import com.maticoo.sdk.ad.nativead.view.MediaView;

import java.util.List;

public class NativeAd {
    private final String placementId;
    private final NativeAdOptions options;
    private NativeAdListener listener;
    private boolean displayed;

    NativeAd(String placementId, NativeAdOptions options) {
        this.placementId = placementId;
        this.options = options;
        this.listener = options.loadListener;
    }

    public String getHeadline() {
        return "Ad " + placementId;
    }

    public String getBody() {
        return "Bid " + options.requestId;
    }

    public String getCallToAction() {
        return "Open";
    }

    public String getMediaContent() {
        return "media/" + placementId;
    }

    public void registerViewForInteraction(View adView, MediaView mediaView, List<View> clickViews) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAdClicked(placementId);
                }
            });
        }
        adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!displayed && listener != null) {
                    displayed = true;
                    listener.onAdDisplayed(placementId);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
