/*
 * Keeps an old statistics API as a facade: every onEvent and onEventDuration overload goes to
 * send. send reports at once to CommonEventReporter with an attribute map holding only the
 * non-null label, value and duration. init only creates the singleton and sets the flag read by
 * checkInitialized, ignoring its context, queue and executor; startRun and exeTaskNow do nothing.
 */
package app.report;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.common.common.CommonEventReporter;

import userapp.UserAppHelper;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;

/**
 * @description: 旧上报新的适配
 */
public class StatisticsSdk {
    private static boolean initialized = false;

    /**
     * Volatile so that the double-checked locking in instance() never hands out a partly built
     * object.
     */
    private static volatile StatisticsSdk sInstance;

    public static StatisticsSdk init(Context context, RequestQueue requestQueue, ExecutorService executor) {
        sInstance = instance();
        initialized = true;
        return sInstance;
    }

    public static StatisticsSdk instance() {
        if (sInstance == null) {
            synchronized (StatisticsSdk.class) {
                // Checked again under the lock because another thread may have created the
                // instance while this one waited.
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
        send(eventKey, null, null, null);
    }

    public static void onEvent(String eventKey, int value) {
        // The int is boxed so that send can tell an absent value (null) from 0.
        send(eventKey, null, value, null);
    }

    public static void onEvent(String eventKey, String label) {
        send(eventKey, label, null, null);
    }

    public static void onEvent(String eventKey, String label, int value) {
        send(eventKey, label, value, null);
    }

    public static boolean isAccumulatedDuration() {
        return true;
    }

    public static void onEventDuration(String eventKey, long duration) {
        send(eventKey, null, null, duration);
    }

    public static void onEventDuration(String eventKey, String label, int value, long duration) {
        send(eventKey, label, value, duration);
    }

    public static void onEventDuration(String eventKey, String label, long duration) {
        send(eventKey, label, null, duration);
    }

    // 旧事件转给统计模块(CommonEventReporter), 立即送达, 不排队
    private static void send(String eventKey, String label, Integer value, Long duration) {
        HashMap<String, Object> attributes = new HashMap<>();
        // e.g. onEvent("k", "x", 2) sends {label=x, value=2}, while onEvent("k") sends an empty
        // map.
        if (label != null) {
            attributes.put("label", label);
        }
        if (value != null) {
            attributes.put("value", value);
        }
        if (duration != null) {
            attributes.put("duration", duration);
        }
        CommonEventReporter.onEventAttributes(eventKey, attributes);
    }

    public static void setDebug(boolean debug) {
        // The debug flag is forwarded to AppLifecycleReporter; this class keeps none of its own.
        AppLifecycleReporter.setDebugMode(debug);
    }

    public void startRun(Context context) {

    }

    public String getVerName(Context context) {
        return UserAppHelper.getVersionName(context);
    }

    public void exeTaskNow() {

    }
}
