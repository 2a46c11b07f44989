package app.channel;

import android.app.Application;

import java.util.Map;

import app.report.AppLifecycleReporter;
import tracker.ForegroundTracker;

/**
 * 事件上报的旧入口, 转到 AppLifecycleReporter
 */
public class Analytics {

    public static void onNewEvent(String eventName, Map<String, Object> parameterMap, int... dstPlatforms) {
        AppLifecycleReporter.onNewEvent(eventName, parameterMap, dstPlatforms);
    }

    /** 进程将被结束: 结算本次前台时长 */
    public static void onKillProcess(Application application) {
        ComLogger.LogD("COM-Analytics", "onKillProcess");
        ForegroundTracker.instance().inBackground();
    }
}
