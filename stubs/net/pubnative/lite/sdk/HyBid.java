// Stand-in for the HyBid (Verve) SDK's entry point (ad service not reachable here): initialize answers on the main looper, success with an Application; keeps the COPPA flag it was told.
package net.pubnative.lite.sdk;

import android.app.Application;

import adsdk.StubAdNetwork;

public class HyBid {
    private static boolean coppaEnabled;

    public interface InitialisationListener {
        void onInitialisationFinished(boolean isSuccess);
    }

    public static void initialize(String appToken, Application application, InitialisationListener listener) {
        StubAdNetwork.post(() -> listener.onInitialisationFinished(application != null));
    }

    public static void setCoppaEnabled(boolean enabled) {
        coppaEnabled = enabled;
    }

    public static boolean isCoppaEnabled() {
        return coppaEnabled;
    }
}
