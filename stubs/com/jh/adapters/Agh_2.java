// Stand-in for the ad-mediation layer's rewarded-video adapter base under its obfuscated name: BaseRewardedVideoAdapter, handed the zone config first.
package com.jh.adapters;

import android.content.Context;

import com.synovan.adapters.BaseRewardedVideoAdapter;

public abstract class Agh_2 extends BaseRewardedVideoAdapter {

    public Agh_2(Context context, k0.MHTD_2 cfg, k0.PS_2 adListener, n0.WyyZI_2 adPlatConfig) {
        super(context, adPlatConfig, adListener, cfg);
    }
}
