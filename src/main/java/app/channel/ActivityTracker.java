/*
 * Keeps one shared record of the app's live activities and of whether the app is in the
 * foreground. All updates come from the Application.ActivityLifecycleCallbacks object built in the
 * constructor, which has effect only after a caller registers what getCallbacks returns with the
 * Application. Until then the list stays empty and background stays true. Activities are added at
 * the front when created and removed when destroyed. A count of started activities detects
 * foreground and background switches, times each background stay, and notifies ForegroundTracker,
 * AppLifecycleReporter and the registered ForeBackListener objects.
 */
package app.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import template.GameTemplate;
import userapp.ForeBackListener;
import userapp.UserAppHelper;
import tracker.ForegroundTracker;
import app.report.AppLifecycleReporter;

/**
 * 管理Activity对象
 */
public class ActivityTracker {
    /**
     * Created lazily by getInstance without synchronization, and never replaced afterwards.
     */
    private static ActivityTracker instance;

    /**
     * Passed to AppLifecycleReporter on every foreground and background switch.
     */
    private Context appContext;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    // 应用前后台监听器
    private Set<ForeBackListener> appForeBackListeners = new HashSet<>();
    /**
     * Newest-first list of activities between onActivityCreated and onActivityDestroyed; finishing
     * activities stay here until destroyed, which is why getGameTemplate checks isFinishing.
     */
    private List<Activity> activities;
    /**
     * True from construction until the first activity starts, and again each time the started
     * count falls back to zero.
     */
    private boolean background;
    /**
     * Activities currently between onStart and onStop. Example: A starts (1), then B starts (2),
     * then A stops (1), so the app stays in foreground; when B stops (0) it goes to background.
     */
    private int foregroundCount = 0;
    /**
     * elapsedRealtime at the latest background switch; 0 means none yet, so the first foreground
     * switch records no duration.
     */
    private long backgroundStartTime = 0;

    // 上次后台时长
    private static int lastGoBackDuration = 0;

    /**
     * Runs on each foreground switch and stores the milliseconds since markBackgroundStart in the
     * static lastGoBackDuration. Example: background at 10000 ms and foreground at 13500 ms store
     * 3500.
     */
    private void computeLastGoBackDuration() {
        if (backgroundStartTime <= 0) {
            return;
        }
        // elapsedRealtime keeps counting during deep sleep, so sleep time while in background is
        // included.
        long backgroundDuration = SystemClock.elapsedRealtime() - backgroundStartTime;
        ComLogger.LogD("结束后台时长累计计算后台时间：" + backgroundDuration);
        // A negative difference is stored as 0; the int cast keeps only the low 32 bits of very
        // long durations.
        if (backgroundDuration < 0) {
            lastGoBackDuration = 0;
        } else {
            lastGoBackDuration = (int) backgroundDuration;
        }
    }

    private void markBackgroundStart() {
        ComLogger.LogD("开始后台时长累计计算");
        // Overwritten on every background switch and never reset, so each foreground switch
        // measures only the latest background stay.
        backgroundStartTime = SystemClock.elapsedRealtime();
    }

    private ActivityTracker(Context context) {
        background = true;
        activities = new ArrayList<>();
        this.appContext = context;
        this.lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                ComLogger.LogD("COM-ActivityLifecycleCallbackUtils", activity.getClass().getName() + ", onActivityCreated");
                reportActivityEvent(activity, "act_onCreate");
                if (activities != null) {
                    // Index 0 is the most recently created activity, which is what getTopAct
                    // returns, not necessarily the one last resumed.
                    activities.add(0, activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                ComLogger.LogD("COM-ActivityLifecycleCallbackUtils", activity.getClass().getName() + ", onActivityStarted");
                // Only a start that finds the count at zero means the app is entering foreground.
                if (foregroundCount == 0) {
                    ComLogger.LogD("COM-ActivityLifecycleCallbackUtils", ">>>>>>>>>>>>>>>>>>>切到前台  lifecycle");
                    // The flag is cleared and the duration computed before any notification, so
                    // listeners calling isBackground or getLastGoBackDu already see the new
                    // values.
                    background = false;
                    // 计算上次后台时长
                    computeLastGoBackDuration();

                    ForegroundTracker.instance().inReFront();
                    AppLifecycleReporter.onAppEnterForeground(appContext);
                    // 前后台切换事件回调
                    if (appForeBackListeners != null && !appForeBackListeners.isEmpty()) {
                        // The HashSet is iterated directly: call order among listeners is
                        // unspecified, and a listener must not register or unregister during its
                        // own callback. Null entries are skipped.
                        for (ForeBackListener listener : appForeBackListeners) {
                            if (listener == null)
                                continue;
                            listener.onAppEnterForeground();
                        }
                    }
                }
                // Incremented after the check, so the zero test above sees the count from before
                // this activity.
                foregroundCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                ComLogger.LogD("COM-ActivityLifecycleCallbackUtils", activity.getClass().getName() + ", onActivityResumed");
                reportActivityEvent(activity, "act_onResume");
            }


            @Override
            public void onActivityPaused(Activity activity) {
                ComLogger.LogD("COM-ActivityLifecycleCallbackUtils", activity.getClass().getName() + ", onActivityPaused");
                reportActivityEvent(activity, "act_onPause");
            }

            @Override
            public void onActivityStopped(Activity activity) {
                ComLogger.LogD("COM-ActivityLifecycleCallbackUtils", activity.getClass().getName() + ", onActivityStopped");
                // Decremented first, so the stop of the last started activity brings the count to
                // exactly zero.
                --foregroundCount;
                if (foregroundCount == 0) {
                    ComLogger.LogD("COM-ActivityLifecycleCallbackUtils", ">>>>>>>>>>>>>>>>>>>切到后台  lifecycle");
                    // Background start is marked before listeners run, like the foreground path.
                    background = true;
                    // 开始计算后台时长
                    markBackgroundStart();

                    ForegroundTracker.instance().inBackground();
                    AppLifecycleReporter.onAppEnterBackground(appContext);
                    // 前后台切换事件回调
                    if (appForeBackListeners != null && !appForeBackListeners.isEmpty()) {
                        for (ForeBackListener listener : appForeBackListeners) {
                            if (listener == null)
                                continue;
                            listener.onAppEnterBackground();
                        }
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                ComLogger.LogD("COM-ActivityLifecycleCallbackUtils", activity.getClass().getName() + ", onActivitySaveInstanceState");
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ComLogger.LogD("COM-ActivityLifecycleCallbackUtils", activity.getClass().getName() + ", onActivityDestroyed");
                if (activities != null) {
                    // remove uses equals and leaves the list unchanged when the activity is
                    // absent.
                    activities.remove(activity);
                }
            }
        };
    }

    // ===================== 对外接口 =========================================
    public static ActivityTracker getInstance(Context context) {
        ComLogger.LogD("COM-ActivityLifecycleCallbackUtils", "getInstance");
        // Only the context given to the first call is used; contexts passed later are ignored.
        if (instance == null) {
            instance = new ActivityTracker(context);
        }
        return instance;
    }

    public static ActivityTracker getInstance() {
        return getInstance(UserAppHelper.curApp());
    }

    // 当前存活的游戏窗口, 没有时为 null
    public GameTemplate getGameTemplate() {
        // Scans newest first and returns the newest non-finishing GameTemplate activity, or null
        // if none exists.
        if (activities != null) {
            for (Activity activity : activities) {
                if (activity instanceof GameTemplate && !activity.isFinishing()) {
                    return (GameTemplate) activity;
                }
            }
        }
        return null;
    }

    public List<Activity> getActivitiesList() {
        // Returns the internal list itself, so changes a caller makes also change the tracker's
        // state.
        return activities;
    }

    public Application.ActivityLifecycleCallbacks getCallbacks() {
        return lifecycleCallbacks;
    }

    // 获取上次后台时长
    public int getLastGoBackDu() {
        // Static, in milliseconds, and 0 until the app first comes back from background.
        return lastGoBackDuration;
    }

    public Activity getTopAct() {
        // Returns the newest created activity, which may already be stopped or finishing.
        if (activities == null || activities.isEmpty()) {
            return null;
        }
        return activities.get(0);
    }

    public boolean isBackground() {
        return background;
    }

    public void registerAppForeBackground(ForeBackListener listener) {
        if (appForeBackListeners == null) {
            appForeBackListeners = new HashSet<>();
        }
        // Set semantics drop a listener that is already registered; null is accepted here.
        appForeBackListeners.add(listener);
    }

    public void unRegisterAppForeBackground(ForeBackListener listener) {
        // A null listener is ignored on removal.
        if (appForeBackListeners != null && listener != null) {
            appForeBackListeners.remove(listener);
        }
    }

    // 生命周期事件钩子，当前不做处理
    private void reportActivityEvent(Activity activity, String event) {
    }
}
