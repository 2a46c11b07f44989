package com.common.common;

/**
 * 应用环境; jniCall 调用原生库(方法 "3" = 请求加密)
 */
public class UserAppEnv {

    private static final UserAppEnv appEnv = new UserAppEnv();

    private UserAppEnv() {
    }

    public static UserAppEnv getAppEnv() {
        return appEnv;
    }

    public Object jniCall(String method, String data) {
        return NativeEnv.jniCall(method, data);
    }
}
