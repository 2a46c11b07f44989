// Stand-in for the ad-mediation layer's interstitial adapter base: AdPlatAdapter, taking its bid results as bid.BidResult.
package com.synovan.adapters;

import android.content.Context;

import bidding.BidResult;
import config.AdPlatCallback;
import config.AdPlatConfig;
import zone.AdZoneConfig;

public abstract class AdPlatInterstitialAdapter extends AdPlatAdapter {

    public AdPlatInterstitialAdapter(Context ctx, AdPlatConfig adPlatConfig, AdPlatCallback adPlatCallback, AdZoneConfig adzConfig) {
        super(ctx, adPlatConfig, adPlatCallback, adzConfig);
    }

    @Override
    public void onBidResult(BidResult result) {
        if (result instanceof bid.BidResult) {
            onBidResult((bid.BidResult) result);
        }
    }

    public void onBidResult(bid.BidResult result) {
    }
}
