// Stand-in for the ad-mediation layer's banner adapter base: AdPlatAdapter plus the root view the host shows banners in.
package com.synovan.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import config.AdPlatCallback;
import config.AdPlatConfig;
import zone.AdZoneConfig;

public abstract class BaseBannerAdapter extends AdPlatAdapter {
    public ViewGroup rootView;
    // a banner is loaded from its request's success until the next request or finish
    protected boolean loaded;

    public BaseBannerAdapter(ViewGroup rootView, Context ctx, AdPlatConfig adPlatConfig, AdPlatCallback adPlatCallback, AdZoneConfig adzConfig) {
        super(ctx, adPlatConfig, adPlatCallback, adzConfig);
        this.rootView = rootView;
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public boolean handle(long timeOutMs) {
        loaded = false;
        return super.handle(timeOutMs);
    }

    @Override
    public void notifyRequestAdSuccess(double price) {
        loaded = true;
        super.notifyRequestAdSuccess(price);
    }

    @Override
    public void finish() {
        loaded = false;
        super.finish();
    }

    public void addAdView(View view) {
        rootView.addView(view);
    }
}
