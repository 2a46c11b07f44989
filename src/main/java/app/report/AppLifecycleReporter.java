/*
 * Sends named statistic events, each with a parameter map, to every registered StatisticProvider
 * after two filters. onNewEvent brings the map into HashMap form, drops events listed by
 * StatisticFilter, then lets GameStatisticFilter veto or enrich them. Each provider then gets the
 * same map and target platform list. The other helpers build fixed events that go through the same
 * path.
 */
package app.report;

import android.content.Context;

import com.common.route.statistic.StatisticProvider;

import java.util.HashMap;
import java.util.Map;

import app.channel.ComLogger;
import provider.ProviderRegistry;

/**
 * 新事件上报: 经 StatisticFilter(在线参数 nds_event_filter)与 GameStatisticFilter 过滤后交给各统计模块
 */
public class AppLifecycleReporter {
    private static final String TAG = "COM-AppLifecycleReporter";

    /**
     * Volatile so a value set by setDebugMode is seen by events logged on other threads; when
     * true, event logs use noRemoveLogD instead of LogD.
     */
    private static volatile boolean debugMode;

    /**
     * @param dstPlatforms 目标平台, 不传表示全部平台
     */
    public static void onNewEvent(String eventName, Map<String, Object> parameterMap, int... dstPlatforms) {
        // A HashMap argument is used as is, so total_count and other fields added by
        // GameStatisticFilter land in the caller's own map; other maps are copied, and null
        // becomes an empty map.
        HashMap<String, Object> params = parameterMap instanceof HashMap
                ? (HashMap<String, Object>) parameterMap
                : parameterMap == null ? new HashMap<String, Object>() : new HashMap<>(parameterMap);
        // StatisticFilter runs first, so an event it drops never updates GameStatisticFilter's
        // counters or latest-event state.
        if (StatisticFilter.getInstance().isEventInFilter(eventName)) {
            ComLogger.LogD(TAG, "event filtered by nds_event_filter: " + eventName);
            return;
        }
        if (!GameStatisticFilter.getInstance().onNewEventFilter(eventName, params, dstPlatforms)) {
            ComLogger.LogD(TAG, "event filtered: " + eventName);
            return;
        }
        if (debugMode) {
            ComLogger.noRemoveLogD(TAG, "onNewEvent " + eventName + " " + params);
        } else {
            ComLogger.LogD(TAG, "onNewEvent " + eventName + " " + params);
        }
        // Every provider receives the same params instance and the same platform list.
        for (StatisticProvider provider : ProviderRegistry.getInstance().getMultiplyProviders(StatisticProvider.class)) {
            provider.onNewEvent(eventName, params, dstPlatforms);
        }
    }

    /** 在线时长等级事件 */
    public static void onEventOnLineTimeNum(int num) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("level", num);
        onNewEvent("app_run_level", params);
        StatisticsHelper.onEventOnLineTimeNum(num);
    }

    /** 平台列表为空表示发往全部平台 */
    public static boolean containsPlatform(int platform, int[] platforms) {
        // Example: containsPlatform(1, null) is true, containsPlatform(1, new int[]{2, 3}) is
        // false.
        if (platforms == null || platforms.length == 0) {
            return true;
        }
        for (int p : platforms) {
            if (p == platform) {
                return true;
            }
        }
        return false;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Both lifecycle events go through onNewEvent with an empty map and no target platforms, so
     * they are meant for all platforms.
     */
    public static void onAppEnterForeground(Context context) {
        onNewEvent("app_foreground", new HashMap<String, Object>());
    }

    public static void onAppEnterBackground(Context context) {
        onNewEvent("app_background", new HashMap<String, Object>());
    }
}
