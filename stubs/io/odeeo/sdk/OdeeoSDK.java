// Stand-in for the Odeeo SDK's entry point (ad service not reachable here): initialize answers success on the main looper; the device volume comes from the audio service.
package io.odeeo.sdk;

import android.content.Context;
import android.media.AudioManager;

import adsdk.StubAdNetwork;

public class OdeeoSDK {
    public static String appKey;
    private static Context context;

    public interface InitListener {
        void onInitializationSucceed();
    }

    public static void initialize(Context context, String appKey, InitListener listener) {
        OdeeoSDK.context = context.getApplicationContext();
        OdeeoSDK.appKey = appKey;
        StubAdNetwork.post(listener::onInitializationSucceed);
    }

    public static float getDeviceVolumeLevel() {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return (float) audio.getStreamVolume(AudioManager.STREAM_MUSIC) / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }
}
