// Stand-in for the app's native library behind UserAppEnv.jniCall (method "3" = request encryption).
package com.common.common;

import app.channel.AesCipher;

class NativeEnv {

    // 请求加密的密钥(已隐藏, 保持空白)
    private static final String KEY = "";
    private static final String IV = "0000000000000000";

    static Object jniCall(String method, String data) {
        if ("3".equals(method)) {
            return data == null ? "" : AesCipher.encrypt(data, KEY, IV);
        }
        return null;
    }
}
