package app.channel;

import android.app.Application;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.Locale;

import userapp.AppConfig;

/**
 * 日志工具: debug 包或存在测试模式文件(APP_TOOLS/<appKey>_CommonTestModel_<渠道>)时输出日志
 */
public class ComLogger {

    private static final String DEFAULT_TAG = "COM-Logger";

    // 测试模式文件的路径前缀, ChannelManager 在其后拼 "_" + 渠道名
    public static String testModelPath;

    private static boolean testModel = false;

    // debug 包或测试模式, init 时记下
    public static boolean isDebug;

    public static void init(Application application) {
        try {
            String appKey = AdzConfig.getAppKey(userapp.UserAppHelper.getAppType(), application);
            File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "APP_TOOLS");
            testModelPath = dir.getAbsolutePath() + File.separator + appKey + "_CommonTestModel";
            final String prefix = appKey + "_CommonTestModel";
            String[] names = dir.list();
            testModel = false;
            if (names != null) {
                for (String name : names) {
                    if (name.startsWith(prefix)) {
                        testModel = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Log.e(DEFAULT_TAG, "init: " + e.getMessage());
        }
        isDebug = isShowLog();
    }

    public static boolean isShowLog() {
        return AppConfig.debug || testModel;
    }

    public static void LogD(String msg) {
        LogD(DEFAULT_TAG, msg);
    }

    public static void LogD(String tag, String msg) {
        if (isShowLog()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void LogE(String msg) {
        LogE(DEFAULT_TAG, msg);
    }

    public static void LogE(String tag, String msg) {
        if (isShowLog()) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void LogE(String tag, String msg, Throwable tr) {
        if (isShowLog()) {
            Log.e(tag, String.valueOf(msg), tr);
        }
    }

    public static void LogI(String tag, String msg) {
        if (isShowLog()) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    // 不受开关控制的日志
    public static void noRemoveLogD(String msg) {
        noRemoveLogD(DEFAULT_TAG, msg);
    }

    public static void noRemoveLogD(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void noRemoveLogE(String msg) {
        noRemoveLogE(DEFAULT_TAG, msg);
    }

    public static void noRemoveLogE(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void log(String fmt, Object... args) {
        LogD(DEFAULT_TAG, String.format(Locale.ENGLISH, fmt, args));
    }
}
