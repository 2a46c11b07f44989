package app.report;

import android.content.Context;

import com.android.volley.RequestQueue;

import userapp.UserAppHelper;

import java.util.concurrent.ExecutorService;

/**
 * @description: 旧上报新的适配
 */
public class StatisticsSdk {
    private static boolean initialized = false;

    private static volatile StatisticsSdk sInstance;

    public static StatisticsSdk init(Context context, RequestQueue requestQueue, ExecutorService executor) {
        sInstance = instance();
        initialized = true;
        return sInstance;
    }

    public static StatisticsSdk instance() {
        if (sInstance == null) {
            synchronized (StatisticsSdk.class) {
                if (sInstance == null) {
                    sInstance = new StatisticsSdk();
                }
            }
        }

        return sInstance;
    }

    private StatisticsSdk() {
    }

    public static boolean checkInitialized() {
        return initialized;
    }

    public static void onEvent(String eventKey) {
    }

    public static void onEvent(String eventKey, int value) {
    }

    public static void onEvent(String eventKey, String label) {
    }

    public static void onEvent(String eventKey, String label, int value) {
    }

    public static boolean isAccumulatedDuration() {
        return true;
    }

    public static void onEventDuration(String eventKey, long duration) {
    }

    public static void onEventDuration(String eventKey, String label, int value, long duration) {
    }

    public static void onEventDuration(String eventKey, String label, long duration) {
    }

    public static void setDebug(boolean debug) {
    }

    public void startRun(Context context) {

    }

    public String getVerName(Context context) {
        return UserAppHelper.getVersionName(context);
    }

    public void exeTaskNow() {

    }
}
