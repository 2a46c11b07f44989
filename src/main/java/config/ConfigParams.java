/*
 * Keeps one online-config cache, reporter and manager per application object and exposes them
 * through static synchronized accessors. Every accessor first calls bind with
 * UserAppHelper.curApp(), which drops all three when the application differs from the stored
 * owner, so state never carries over to a new application instance. init builds the manager from
 * the cache and reporter and issues the first request, while value and server-time reads go
 * through the lazily created cache.
 */
package config;

import android.content.Context;

import app.onlineconfig.OnlineConfigCache;
import app.onlineconfig.OnlineConfigManager;
import app.onlineconfig.OnlineConfigReporter;
import userapp.UserAppHelper;

/**
 * 在线参数入口: 持有应用唯一的在线参数缓存, 启动时拉取一次(之后由调度器每 30 分钟刷新)
 */
public class ConfigParams {

    private static OnlineConfigCache cache;
    private static OnlineConfigReporter reporter;
    private static OnlineConfigManager manager;
    // 以上状态所属的 Application(UserAppHelper.curApp(), 一个进程一个)
    private static Context owner;

    /**
     * A changed application clears all three so they are rebuilt for it; the same application
     * leaves them untouched.
     */
    private static void bind(Context app) {
        if (app != owner) {
            owner = app;
            cache = null;
            reporter = null;
            manager = null;
        }
    }

    /**
     * 应用启动时调用一次(UserApp.onCreate, UserAppHelper.init 之后)
     */
    public static synchronized void init(Context context) {
        // The manager gets the application context of the passed context, or the passed context
        // itself when that is null.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        bind(UserAppHelper.curApp());
        // Only the first init per application creates a manager and sends a request; later calls
        // return here.
        if (manager != null) {
            return;
        }
        // getCache and getReporter re-enter the class lock this static synchronized method already
        // holds, which Java allows without blocking.
        manager = new OnlineConfigManager(app, getCache(), getReporter());
        manager.requestOnlineConfig();
    }

    public static synchronized OnlineConfigCache getCache() {
        bind(UserAppHelper.curApp());
        if (cache == null) {
            cache = new OnlineConfigCache();
            // Restores the stored request hash when the cache is first built.
            cache.loadStorageRequestHash();
        }
        return cache;
    }

    public static synchronized OnlineConfigReporter getReporter() {
        bind(UserAppHelper.curApp());
        if (reporter == null) {
            reporter = new OnlineConfigReporter();
        }
        return reporter;
    }

    /**
     * 游戏首个场景加载完成: 把暂存的在线参数结果交给游戏
     */
    public static void onGameFirstSceneLoad() {
        getReporter().onGameFirstSceneLoad();
    }

    /**
     * 在线参数取值(唯一读取入口), 未加载到时为 ""
     */
    public static String getConfigParams(String key) {
        return getCache().getConfigParams(key);
    }

    /**
     * 服务器时间(ms), 0 = 未知
     */
    public static long getDynamicServerTime() {
        return getCache().getDynamicServerTime();
    }
}
