package com.common.common;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.VolleySingleton;
import com.common.route.gaid.GaidProvider;
import com.common.route.log.LogRecordProvider;
import com.common.route.report.ReportAppPurchaseProvider;
import com.tencent.mmkv.MMKV;

import app.channel.ActivityTracker;
import app.channel.LaunchTracker;
import app.listener.ConfigSuccessListener;
import app.report.OnlineTimeHelper;
import app.report.StatisticsSdk;
import provider.ProviderRegistry;
import task.TaskExecutor;
import userapp.AppConfig;
import userapp.UserAppHelper;

/**
 * 应用入口: 设置应用类型, 初始化 UserAppHelper 并注册 Activity 生命周期回调
 */
public class UserApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppConfig.debug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        MMKV.initialize(this);
        UserAppHelper.setAppType(AppType.C_GAME_APP);
        UserAppHelper.getInstance().init(this);
        initRevenueReport();
        config.ConfigParams.init(this);
        StatisticsSdk.init(this, VolleySingleton.getInstance(this).getRequestQueue(), TaskExecutor.getCacheThreadPoolExecutor());
        new OnlineTimeHelper().registOnlineTimeCallback(this);
        LaunchTracker.getInstance().addeUserLauncher(this);
        GaidProvider gaidProvider = ProviderRegistry.getInstance().getSingleProvider(GaidProvider.class);
        if (gaidProvider != null) {
            TaskExecutor.getCacheThreadPoolExecutor().execute(gaidProvider::initGaid);
        }
        LogRecordProvider logRecorder = ProviderRegistry.getInstance().getSingleProvider(LogRecordProvider.class);
        if (logRecorder != null) {
            logRecorder.startRecord(this);
        }
        registerActivityLifecycleCallbacks(ActivityTracker.getInstance(this).getCallbacks());
        UserAppHelper.getInstance().onAppStart();
    }

    // 收入阈值来自在线参数: 缓存里有参数时启动即初始化, 否则(安装后首次)在首次拉取成功时初始化, 只一次
    private void initRevenueReport() {
        final ReportAppPurchaseProvider revenueReport = ProviderRegistry.getInstance().getSingleProvider(ReportAppPurchaseProvider.class);
        if (revenueReport == null) {
            return;
        }
        if (!config.ConfigParams.getCache().getAllOnlineConfigParams().isEmpty()) {
            revenueReport.init();
            return;
        }
        config.ConfigParams.getReporter().addConfigSuccessListener(new ConfigSuccessListener() {
            @Override
            public void onConfigSuccess() {
                config.ConfigParams.getReporter().removeConfigSuccessListener(this);
                new Handler(Looper.getMainLooper()).post(revenueReport::init);
            }
        });
    }

    public static void LogD(String tag, String msg) {
        UserAppHelper.LogD(tag, msg);
    }

    public static void startActivityNoAnima(Activity act, Class<?> cls, boolean finish, Bundle extras) {
        Intent intent = new Intent(act, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        act.startActivity(intent);
        act.overridePendingTransition(0, 0);
        if (finish) {
            act.finish();
        }
    }
}
