// Stand-in for the Maticoo SDK's native ad loader (ad service not reachable here): load answers a native ad on the main looper, or no fill for a placement told to fail.
package com.maticoo.sdk.ad.nativead;

import android.content.Context;

import com.maticoo.sdk.ad.utils.error.Error;
import com.maticoo.sdk.ad.video.VideoOptions;

import adsdk.StubAdNetwork;

public class AdLoader {
    private final String placementId;
    private final NativeAdOptions options;

    private AdLoader(String placementId, NativeAdOptions options) {
        this.placementId = placementId;
        this.options = options;
    }

    public void loadAd() {
        StubAdNetwork.post(() -> {
            if (StubAdNetwork.FAILING.contains(placementId)) {
                options.loadListener.onAdLoadFailed(placementId, Error.noFill(placementId));
            } else {
                options.loadListener.onAdLoadSuccess(placementId, new NativeAd(placementId, options));
            }
        });
    }

    public static class Builder {
        private final String placementId;
        private NativeAdOptions options;

        public Builder(Context context, String placementId) {
            this.placementId = placementId;
        }

        public Builder setNativeAdOptions(NativeAdOptions options) {
            this.options = options;
            return this;
        }

        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(placementId, options);
        }
    }
}
