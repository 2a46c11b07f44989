package app.channel;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.common.common.utils.SharedPreferencesUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import app.report.AppLifecycleReporter;
import userapp.UserAppHelper;

/**
 * 设备性能采集（测速）：CPU 核数、内存、一次固定计算的耗时，保存并上报
 */
public class DevicePerformanceManager {
    private static final String TAG = "COM-DevicePerformanceManager";
    // 定时采集间隔
    private static final long TIMER_PERIOD = 30 * 60 * 1000L;

    private static DevicePerformanceManager instance;

    private Timer timer;

    public static synchronized DevicePerformanceManager getInstance() {
        if (instance == null) {
            instance = new DevicePerformanceManager();
        }
        return instance;
    }

    public void collectDevicePerformance() {
        Context context = UserAppHelper.curApp();
        Map<String, Object> params = new HashMap<>();
        params.put("cpu_cores", Runtime.getRuntime().availableProcessors());
        params.put("cpu_abi", Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "");
        if (context != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memoryInfo);
            params.put("total_mem_mb", memoryInfo.totalMem / (1024 * 1024));
            params.put("low_memory", memoryInfo.lowMemory);
        }
        params.put("calc_ms", measureCalcMillis());
        ComLogger.LogD(TAG, "设备性能 " + params);
        SharedPreferencesUtil.getInstance().setString("device_performance", new JSONObject(params).toString());
        AppLifecycleReporter.onNewEvent("device_performance", params);
    }

    public void timerCollectDevicePerformance() {
        if (timer != null) {
            return;
        }
        timer = new Timer("device-performance", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                collectDevicePerformance();
            }
        }, TIMER_PERIOD, TIMER_PERIOD);
    }

    // 固定计算量的耗时（毫秒），越小越快
    private long measureCalcMillis() {
        long start = System.nanoTime();
        long acc = 0;
        for (int i = 1; i <= 2000000; i++) {
            acc += (acc ^ i) % 7;
        }
        long cost = (System.nanoTime() - start) / 1000000;
        return acc < 0 ? -1 : cost;
    }
}
