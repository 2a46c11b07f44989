// Stand-in for the Bigo Ads SDK's entry point (ad service not reachable here): initialize answers on the main looper.
package sg.bigo.ads;

import android.content.Context;

import adsdk.StubAdNetwork;

public class BigoAdSdk {

    public interface InitListener {
        void onInitialized();
    }

    public static void initialize(Context context, String appId, InitListener listener) {
        StubAdNetwork.post(listener::onInitialized);
    }
}
