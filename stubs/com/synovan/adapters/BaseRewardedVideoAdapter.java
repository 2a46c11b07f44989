// Stand-in for the ad-mediation layer's rewarded-video adapter base: AdPlatAdapter plus the video events.
package com.synovan.adapters;

import android.content.Context;

import config.AdPlatCallback;
import config.AdPlatConfig;
import zone.AdZoneConfig;

public abstract class BaseRewardedVideoAdapter extends AdPlatAdapter {

    public BaseRewardedVideoAdapter(Context ctx, AdPlatConfig adPlatConfig, AdPlatCallback adPlatCallback, AdZoneConfig adzConfig) {
        super(ctx, adPlatConfig, adPlatCallback, adzConfig);
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void notifyVideoStarted() {
        adPlatCallback.onVideoStarted(this);
    }

    public void notifyVideoCompleted() {
        adPlatCallback.onVideoCompleted(this);
    }

    public void notifyVideoRewarded(String reward) {
        adPlatCallback.onVideoRewarded(this, reward);
    }

    public void notifyCloseVideoAd() {
        adPlatCallback.onCloseAd(this);
    }
}
