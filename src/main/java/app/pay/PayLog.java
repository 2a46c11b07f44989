package app.pay;

import app.channel.Logger2;

public class PayLog {

    public static void LogD(String message) {
        Logger2.noRemoveLogD(message);
    }

    public static void LogE(String message) {
        Logger2.noRemoveLogE(message);
    }

    public static void LogD(String page,String message) {
        Logger2.noRemoveLogD(page,message);
    }

    public static void LogE(String page,String message) {
        Logger2.noRemoveLogE(page,message);
    }
}
