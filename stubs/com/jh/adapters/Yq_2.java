// Stand-in for the ad-mediation layer's Bigo init manager (obfuscated name): initialises the Bigo SDK stand-in once for every adapter that asks.
package com.jh.adapters;

import android.content.Context;

import sg.bigo.ads.BigoAdSdk;

public class Yq_2 extends YdxQ_2 {
    private static Yq_2 instance;

    private Yq_2() {
        TAG = "BigoInitManager ";
    }

    public static synchronized Yq_2 getInstance() {
        if (instance == null) {
            instance = new Yq_2();
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        BigoAdSdk.initialize(context, FIRSTID, () -> OnInitSuccess(FIRSTID));
    }
}
