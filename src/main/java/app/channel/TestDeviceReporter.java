/*
 * Reports this device once to a remote test-device endpoint when ComLogger logging is enabled.
 * uploadDevice gathers app and device identifiers into a map and passes them to postRequest.
 * postRequest queues a Volley POST whose body is the joined parameters run through the app
 * environment's jniCall. The reply is decrypted with AesCipher, parsed with Gson and sent to the
 * callback. Only a success callback sets the stored flag that stops later reports, so a failed
 * attempt is tried again on a later call.
 */
package app.channel;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.AppType;
import com.common.common.UserAppEnv;
import com.common.common.utils.DevicesUtils;
import com.common.common.utils.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.pay.ResultCallback;
import model.BaseResponse;
import crypto.ByteCipher;
import userapp.UserAppHelper;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class TestDeviceReporter {

    private static final String testDevicePath = ByteCipher.decrypt(new byte[]{}, new byte[]{});
    private static final String reportKey = ByteCipher.decrypt(new byte[]{}, new byte[]{});

    private static <T extends BaseResponse> void postRequest(final Map<String, Object> params, String url, int method, final Type typeOfT,
                                                 final ResultCallback callback) {
        ComLogger.LogD("TestDevice", "" + url + "" + params);
        // The request is queued on the shared Volley queue, and its listeners run asynchronously
        // when the reply or error arrives.
        VolleySingleton.getInstance(UserAppHelper.curApp()).getRequestQueue().add(new StringRequest(Request.Method.POST, getTestBaseUrl() + testDevicePath, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ComLogger.LogD(" 出参response:" + response);
                // An empty reply calls neither callback method.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        String decryptedText;

                        decryptedText = AesCipher.decrypt(response, ByteCipher.decrypt(new byte[]{}, new byte[]{}), "0000000000000000");

                        ComLogger.LogD("" + decryptedText);
                        T bean = null;
                        bean = new Gson().fromJson(decryptedText, typeOfT);
                        // Codes "0" and "0000" both count as success. Any other parsed code goes
                        // to onFailed with the server's code and message, and a null bean gives
                        // "-100".
                        if (bean != null && (TextUtils.equals("0", bean.getCode()) || TextUtils.equals("0000", bean.getCode()))) {
                            callback.onSuccess(bean);
                        } else {
                            if (bean != null) {
                                callback.onFailed(bean.getCode(), bean.getMsg());
                            } else {
                                callback.onFailed("-100", "request net fail!");
                            }
                        }
                    } catch (Exception e) {
                        // A decryption or parsing exception is only printed, so the callback is
                        // not called.
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged, and the caller's callback is not called.
                ComLogger.LogD("request fail...>" + error.getMessage());
            }
        }) {

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> newParams = new HashMap<>();

                // 参数拼成 key=value&... 后交由 jniCall 加密
                StringBuilder paramString = new StringBuilder();
                // HashMap iteration order is unspecified, so the pairs are joined in no fixed
                // order. For pkg=a and oaid=b the text may be "pkg=a&oaid=b&".
                for (Object key : params.keySet()) {
                    paramString.append(key).append("=").append(params.get(key)).append("&");
                }
                String result = paramString.toString();
                // Drops the final separator, so "pkg=a&oaid=b&" becomes "pkg=a&oaid=b". An empty
                // map leaves an empty string.
                if (result.endsWith("&")) {
                    result = result.substring(0, paramString.length() - 1);
                }
                newParams.put("pver", "2.1");
                newParams.put("ENCODE_DATA", ObjectConverter.ObjectToString(
                        UserAppEnv.getAppEnv().jniCall("3",result)));

                return newParams;
            }

            @Override
            public String getBizName() {
                return "";
            }
        });
    }


    private static String getTestBaseUrl() {
        String baseUrl = decodeReversedBase64("");
        ComLogger.LogD("TestDevice", "COMPayUtil---getTestBaseUrl:" + baseUrl);
        return baseUrl;
    }

    /**
     * Reverses the string with AdzConfig.getReverseString, Base64-decodes it and reads the bytes
     * as UTF-8. Any failure is logged and returns null.
     */
    private static String decodeReversedBase64(String reversedString) {
        try {
            byte[] byteString = AesCipher.base64Decode(AdzConfig.getReverseString(reversedString));

            String decoded = new String(byteString, "UTF-8");

            return decoded;
        } catch (Exception e) {
            ComLogger.LogE("TestDevice", "Base64 decode failed", e);
        }
        return null;
    }

    public static void uploadDevice() {
        boolean isInnerTestDevice = false;

        boolean errorDevice = false;

        // Only devices with logging enabled count as test devices.
        isInnerTestDevice = ComLogger.isShowLog();

        ComLogger.LogD("TestDevice", "COMLogger.isShowLog():" + ComLogger.isShowLog() + ",errorDevice:" + errorDevice + ",check:" + (isInnerTestDevice && !errorDevice));


        if (isInnerTestDevice && !errorDevice) {
            ComLogger.LogD("TestDevice", "test device");
            SharedPreferencesUtil spUtil = SharedPreferencesUtil.getInstance();
            // A stored true flag means an earlier report succeeded, so nothing is sent again.
            if (spUtil.getBoolean(ByteCipher.decrypt(new byte[]{}, new byte[]{}), false)) {
                ComLogger.LogD("TestDevice", "test device already report");
                return;
            }

            Map<String, Object> params = new HashMap<>();
            // SDK builds identify the app by the AppSettings app id, and other builds by
            // UserAppHelper.getUmengAppKey().
            if (AppType.SDK.equals(UserAppHelper.getAppType())) {
                params.put(ByteCipher.decrypt(new byte[]{}, new byte[]{}), AppSettings.getAppId(UserAppHelper.curApp()));
            } else {
                params.put(ByteCipher.decrypt(new byte[]{}, new byte[]{}), UserAppHelper.getUmengAppKey());
            }
            params.put("deviceId", UserAppHelper.getDeviceId(false));
            params.put("", UserAppHelper.getVersionName(UserAppHelper.curApp()));
            params.put("pkg", UserAppHelper.curApp().getPackageName());
            params.put("oaid", DevicesUtils.getOAID());
            postRequest(params,getTestBaseUrl() + testDevicePath,Request.Method.POST,new TypeToken<BaseResponse>(){}.getType(),
                    new ResultCallback<BaseResponse>() {
                @Override
                public void onFailed(String code, String msg) {
                    ComLogger.LogD("TestDevice", "onFailed");

                }

                @Override
                public void onSuccess(BaseResponse data) {
                    ComLogger.LogD("TestDevice", "onSuccess");

                    SharedPreferencesUtil spUtil = SharedPreferencesUtil.getInstance();
                    // The flag is written only here, after a successful reply.
                    spUtil.setBoolean(ByteCipher.decrypt(new byte[]{}, new byte[]{}), true);

                }
            });

        }
    }


}
