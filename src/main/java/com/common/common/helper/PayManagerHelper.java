package com.common.common.helper;

import android.content.Context;

import auth.LoginCallback;

import app.channel.AesCipher;
import app.channel.ComLogger;

import com.common.common.login.UserInfo;
import com.common.common.utils.SharedPreferencesUtil;
import com.google.gson.Gson;

import crypto.ByteCipher;

import thirdlogin.ThirdLoginSdk;

import userapp.UserAppHelper;

public class PayManagerHelper {
    // The same hidden key app.pay.PayManager reads login_user_info back with.
    private static final String encryptKey = ByteCipher.decrypt(new byte[]{}, new byte[]{});

    private static volatile PayManagerHelper instance = null;

    private PayManagerHelper() {
    }

    public static PayManagerHelper getInstance() {
        if (instance == null) {
            synchronized (PayManagerHelper.class) {
                if (instance == null) {
                    instance = new PayManagerHelper();
                }
            }
        }
        return instance;
    }

    private void log(String msg) {
        ComLogger.LogD("COM-PayManagerHelper", msg);
    }

    /**
     * Signs in with the third-party account SDK; on success stores the user as login_user_info
     * (AES JSON of UserInfo) before the callback hears of it.
     */
    public void thirdUserLogin(final LoginCallback callback) {
        log("thirdUserLogin");
        final Context context = UserAppHelper.curApp();
        ThirdLoginSdk.login(context, new ThirdLoginSdk.LoginListener() {
            @Override
            public void onSuccess(ThirdLoginSdk.Account account) {
                log("thirdUserLogin onSuccess:" + account.id);
                UserInfo userInfo = new UserInfo();
                userInfo.userId = account.id;
                userInfo.userName = account.name;
                userInfo.nickName = account.nickName;
                userInfo.openId = account.id;
                userInfo.type = UserInfo.UserType.SDK;
                String value = AesCipher.encrypt(new Gson().toJson(userInfo), encryptKey, "0000000000000000");
                SharedPreferencesUtil.getInstance().setString(context, "login_user_info", value);
                if (callback != null) {
                    callback.onLoginSuccess(userInfo);
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                log("thirdUserLogin onFailed:" + code + "," + msg);
                if (callback != null) {
                    callback.onLoginFailed(code, msg);
                }
            }
        });
    }
}
