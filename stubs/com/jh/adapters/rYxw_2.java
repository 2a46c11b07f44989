// Stand-in for the ad-mediation layer's interstitial adapter base under its obfuscated name: AdPlatInterstitialAdapter, handed the zone config first.
package com.jh.adapters;

import android.content.Context;

import com.synovan.adapters.AdPlatInterstitialAdapter;

public abstract class rYxw_2 extends AdPlatInterstitialAdapter {

    public rYxw_2(Context context, k0.e cfg, k0.PS_2 adListener, n0.F adPlatConfig) {
        super(context, adPlatConfig, adListener, cfg);
    }

    // true when the host must run preLoadBid (the adapter's own auction) before startRequestAd
    public boolean isPreLoadBid() {
        return false;
    }
}
