/*
 * Sends pay-module debug and error logs to ComLogger's noRemove methods, optionally tagged with a
 * page; each overload passes its arguments through unchanged.
 */
package app.pay;

import app.channel.ComLogger;

public class PayLog {

    public static void LogD(String message) {
        ComLogger.noRemoveLogD(message);
    }

    public static void LogE(String message) {
        ComLogger.noRemoveLogE(message);
    }

    public static void LogD(String page,String message) {
        ComLogger.noRemoveLogD(page,message);
    }

    public static void LogE(String page,String message) {
        ComLogger.noRemoveLogE(page,message);
    }
}
