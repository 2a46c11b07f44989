package app.channel;

import android.os.SystemClock;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 耗时打点: start 记录起点, stop 记录耗时
 */
public class PerformanceTracker {

    private static final PerformanceTracker instance = new PerformanceTracker();

    private final ConcurrentHashMap<String, Long> startTimes = new ConcurrentHashMap<>();

    public static PerformanceTracker getInstance() {
        return instance;
    }

    public void startTrackTime(String key) {
        startTimes.put(key, SystemClock.elapsedRealtime());
    }

    public void stopTrackTime(String key) {
        Long start = startTimes.remove(key);
        if (start != null) {
            ComLogger.LogD("COM-PerformanceTracker", key + " cost(ms):" + (SystemClock.elapsedRealtime() - start));
        }
    }
}
