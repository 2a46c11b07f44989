/*
 * Counts foreground time in whole seconds and keeps a running total in shared preferences.
 * inReFront starts a main-thread tick every minute, and inBackground cancels it and settles the
 * time left. Each settlement adds the new seconds to the stored total and passes the total and the
 * new seconds to every registered callback.
 */
package tracker;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.common.common.utils.SharedPreferencesUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.channel.ComLogger;

/**
 * 前台时长统计: 由 app.channel.ActivityTracker 在切到前台/后台时驱动。
 * 前台期间每分钟结算一次, 切到后台时结算剩余时长; 每次结算回调 (累计前台秒数, 本次结算秒数)。
 * 累计秒数跨进程保存。
 */
public class ForegroundTracker {
    private static final String TAG = "COM-ForegroundTracker";
    private static final String SP_TOTAL_KEY = "app_foreground_seconds";
    /**
     * One minute between settlements while in the foreground.
     */
    static final long TICK_MS = 60 * 1000;

    public interface TimeCallback {
        void onTime(Long time, int egTime);
    }

    private static final ForegroundTracker instance = new ForegroundTracker();

    public static ForegroundTracker instance() {
        return instance;
    }

    private final List<TimeCallback> callbacks = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            tick();
            handler.postDelayed(this, TICK_MS);
        }
    };
    private boolean foreground;
    private long lastTickAt;

    private ForegroundTracker() {
    }

    public void addTimeCallbck(TimeCallback callback) {
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    public synchronized void inReFront() {
        foreground = true;
        // Counting restarts from now; if already in the foreground, the unsettled time since the
        // last tick is not added.
        lastTickAt = SystemClock.elapsedRealtime();
        handler.removeCallbacks(tickTask);
        handler.postDelayed(tickTask, TICK_MS);
        ComLogger.LogD(TAG, "inReFront");
    }

    public synchronized void inBackground() {
        // Ignores a background call without a prior foreground call, so no time is counted twice.
        if (!foreground) {
            return;
        }
        handler.removeCallbacks(tickTask);
        tick();
        foreground = false;
        ComLogger.LogD(TAG, "inBackground");
    }

    private synchronized void tick() {
        long now = SystemClock.elapsedRealtime();
        int egTime = (int) ((now - lastTickAt) / 1000);
        // Less than one second since the last settlement yields nothing.
        if (egTime <= 0) {
            return;
        }
        // Advances by whole seconds only so the fraction carries over: lastTickAt 10000 and now
        // 72500 give egTime 62 and a new lastTickAt of 72000.
        lastTickAt += egTime * 1000L;
        long totalSeconds = SharedPreferencesUtil.getInstance().getLong(SP_TOTAL_KEY, 0L) + egTime;
        SharedPreferencesUtil.getInstance().setLong(SP_TOTAL_KEY, totalSeconds);
        for (TimeCallback callback : callbacks) {
            callback.onTime(totalSeconds, egTime);
        }
    }
}
