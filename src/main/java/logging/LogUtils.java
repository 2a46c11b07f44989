/*
 * Forwards messages to ComLogger.LogD under the fixed tag COM-LogUtils.
 */
package logging;

import app.channel.ComLogger;

public class LogUtils {

    // debug 包或测试模式下输出
    public static void LogDByDebug(String msg) {
        ComLogger.LogD("COM-LogUtils", msg);
    }
}
