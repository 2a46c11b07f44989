/*
 * Lazily created singleton that sends a delayed POST through DelayedHttpClient with the fixed
 * values "1.0" and "pver" and the caller's retry count. It maps the ResultCallback outcome onto
 * the caller's OrderCallback.
 */
package com.common.pay;

import java.lang.reflect.Type;

import app.pay.DelayedHttpClient;
import app.pay.OrderCallback;
import app.pay.ResultCallback;

/**
 * 验单请求 (v2 /PayServer/payAuth/OrderToVerify)，网络失败时重试
 */
public class AuthPayClient {
    private static AuthPayClient instance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized AuthPayClient getInstance() {
        if (instance == null) {
            instance = new AuthPayClient();
        }
        return instance;
    }

    public void postDelay(Object params, String host, String path, Type type, int retry, final OrderCallback l) {
        DelayedHttpClient.getInstance().postDelay(params, host, path, type, "1.0", "pver", retry, new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                // A null listener is allowed; the result is then dropped.
                if (l != null) {
                    l.onOrderSuccess(o);
                }
            }

            @Override
            public void onFailed(String code, String msg) {
                if (l != null) {
                    l.onOrderFailed(code, msg);
                }
            }
        });
    }
}
