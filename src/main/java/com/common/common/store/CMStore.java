package com.common.common.store;

import android.content.Context;

import app.prefs.AppEnvironment;

/**
 * 存储模块入口: 保存应用上下文与运行环境
 */
public class CMStore {

    private static Context appContext;
    private static AppEnvironment environment;

    public static void init(Context context, AppEnvironment env) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        environment = env;
        env.log("COM-CMStore", "init, debug:" + env.isDebug());
    }
}
