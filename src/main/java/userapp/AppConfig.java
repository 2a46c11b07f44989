/*
 * Static, mutable app type and debug flag that other code reads.
 */
package userapp;

import com.common.common.AppType;

/**
 * 应用类型与调试标志, 在 UserAppHelper.init 之前设置
 */
public class AppConfig {
    public static AppType appType = AppType.C_GAME_APP;

    public static boolean debug = false;
}
