// Stand-in for the ad-mediation layer's BidMachine init manager (obfuscated name): initialises the BidMachine SDK stand-in once for every adapter that asks.
package com.jh.adapters;

import android.content.Context;

import io.bidmachine.BidMachine;

public class Sk_2 extends YdxQ_2 {
    private static Sk_2 instance;

    private Sk_2() {
        TAG = "BidMachineInitManager ";
    }

    public static synchronized Sk_2 getInstance() {
        if (instance == null) {
            instance = new Sk_2();
        }
        return instance;
    }

    @Override
    public void initPlatforSDK(Context context) {
        BidMachine.initialize(context, FIRSTID, () -> OnInitSuccess(FIRSTID));
    }
}
