package app.core;

import userapp.UserAppHelper;

import android.content.Context;

import com.android.volley.RequestQueue;

import java.util.concurrent.ExecutorService;

public class SdkCore {

    private volatile static SdkCore sInstance = null;

    public String getVerName(Context context) {
        String versionName = UserAppHelper.getVersionName(context);
        return versionName;
    }

    public void startRun(Context context) {
    }

    public void exeTaskNow() {
    }

    public static synchronized void onEvent(String eventId, String value) {
    }

    public static SdkCore instance() {
        if (sInstance == null) {
            synchronized (SdkCore.class) {
                if(sInstance == null) {
                    sInstance = new SdkCore();
                }
            }
        }
        return sInstance;
    }

    private SdkCore() {
    }

    public static SdkCore init(Context context, RequestQueue queue, ExecutorService executor) {
        return instance();
    }
}
