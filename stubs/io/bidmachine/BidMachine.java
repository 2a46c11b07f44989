// Stand-in for the BidMachine SDK's entry point (ad service not reachable here): initialize answers on the main looper.
package io.bidmachine;

import android.content.Context;

import adsdk.StubAdNetwork;

public class BidMachine {

    public interface InitializationCallback {
        void onInitialized();
    }

    public static void initialize(Context context, String sourceId, InitializationCallback callback) {
        StubAdNetwork.post(callback::onInitialized);
    }
}
