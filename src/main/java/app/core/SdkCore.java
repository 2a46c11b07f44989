/*
 * Exposes one lazily created SdkCore singleton whose methods pass straight through to
 * StatisticsSdk or UserAppHelper. init sets up StatisticsSdk with the given context, request queue
 * and executor, then returns the same singleton that instance() gives.
 */
package app.core;

import userapp.UserAppHelper;

import android.content.Context;

import com.android.volley.RequestQueue;

import java.util.concurrent.ExecutorService;

import app.report.StatisticsSdk;

public class SdkCore {

    /**
     * volatile makes the double-checked locking in instance() sound, because a thread that sees a
     * non-null value also sees a fully constructed object.
     */
    private volatile static SdkCore sInstance = null;

    public String getVerName(Context context) {
        return UserAppHelper.getVersionName(context);
    }

    public void startRun(Context context) {
        StatisticsSdk.instance().startRun(context);
    }

    public void exeTaskNow() {
        StatisticsSdk.instance().exeTaskNow();
    }

    /**
     * Being static synchronized, this locks on SdkCore.class, the same lock instance() takes while
     * creating the singleton, so event calls from different threads run one at a time.
     */
    public static synchronized void onEvent(String eventId, String value) {
        StatisticsSdk.onEvent(eventId, value);
    }

    public static SdkCore instance() {
        if (sInstance == null) {
            synchronized (SdkCore.class) {
                // The second null check stops two threads that both passed the first check from
                // each creating an instance.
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
        StatisticsSdk.init(context, queue, executor);
        return instance();
    }
}
