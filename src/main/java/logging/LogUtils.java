package logging;

import app.channel.Logger2;

public class LogUtils {

    // debug 包或测试模式下输出
    public static void LogDByDebug(String msg) {
        Logger2.LogD("COM-LogUtils", msg);
    }
}
