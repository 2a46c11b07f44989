package com.common.common;

import android.content.Context;

import com.common.route.statistic.StatisticProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.channel.AdzConfig;
import app.channel.LaunchTracker;
import app.channel.ComLogger;
import app.channel.PackageUtil;
import app.report.AppLifecycleReporter;
import config.ConfigParams;
import provider.ProviderRegistry;
import userapp.UserAppHelper;

/**
 * 对外的统计与在线参数入口
 */
public class CommonEventReporter {
    private static final String TAG = "COM-CommonEventReporter";

    public static String getOnlineConfigParams(String key) {
        return ConfigParams.getConfigParams(key);
    }

    public static String getOnlineConfigParams(Context context, String key) {
        return ConfigParams.getConfigParams(key);
    }

    public static int getAppDebugStatic() {
        return UserAppHelper.getAppDebugStatic(1);
    }

    public static String getAdzConfigAppId() {
        return AdzConfig.getAdzConfigAppId();
    }

    public static String getInstallVersion(Context context) {
        return PackageUtil.getInstance().getInstallVersion(context);
    }

    public static boolean isInstallVersion(Context context) {
        return PackageUtil.getInstance().isInstallVersion(context);
    }

    public static int getLauncherDays(Context context) {
        return LaunchTracker.getInstance().getLauncherDays(context);
    }

    // 本工程没有广告 AB 测试分组
    public static boolean isAdsABTest() {
        return false;
    }

    /** 旧事件: eventId + label */
    public static void onEvent(String eventId, String label) {
        Map<String, Object> attributes = new HashMap<>();
        attributes.put("label", label);
        onEventAttributes(eventId, attributes);
    }

    /** 旧事件, 带任意属性; StatisticsSdk 也经此上报 */
    public static void onEventAttributes(String eventId, Map<String, Object> attributes) {
        ComLogger.LogD(TAG, "onEvent " + eventId + " " + attributes);
        for (StatisticProvider provider : providers()) {
            provider.onEvent(eventId, attributes);
        }
    }

    public static void onNewEvent(String eventName) {
        AppLifecycleReporter.onNewEvent(eventName, new HashMap<String, Object>());
    }

    public static void reportError(Context context, String error) {
        ComLogger.LogE(TAG, "reportError " + error);
        for (StatisticProvider provider : providers()) {
            provider.reportError(error);
        }
    }

    private static List<StatisticProvider> providers() {
        return ProviderRegistry.getInstance().getMultiplyProviders(StatisticProvider.class);
    }
}
