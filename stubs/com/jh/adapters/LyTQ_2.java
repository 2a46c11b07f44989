// Stand-in for the ad-mediation layer's banner adapter base under its obfuscated name: BaseBannerAdapter, handed the zone config first; a view can come with its layout params.
package com.jh.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.synovan.adapters.BaseBannerAdapter;

public abstract class LyTQ_2 extends BaseBannerAdapter {

    public LyTQ_2(ViewGroup viewGroup, Context context, k0.Mc_2 adzConfig, k0.PS_2 adListener, n0.Mc_2 platConfig) {
        super(viewGroup, context, platConfig, adListener, adzConfig);
    }

    public void addAdView(View view, ViewGroup.LayoutParams params) {
        rootView.addView(view, params);
    }
}
