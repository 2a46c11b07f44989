/*
 * Sends POST requests for the pay service through the shared Volley queue and turns replies into
 * typed NetResultBean results. post builds an EncryptedRequest: the caller's params object is
 * serialized to JSON with Gson, passed to jniCall with selector "3" and sent as ENCODE_DATA, and
 * NetRequest adds header fields. Each reply is decrypted with AesCipher, parsed by Gson into the
 * caller's type, and passed to onSuccess when its code is "0" or "0000", otherwise to onFailed.
 * Network errors are reported as ErrorCode.NET_ERR.
 */
package net.velnelin;

import app.pay.NetRequest;
import app.pay.PayLog;

import userapp.UserAppHelper;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.pay.ErrorCode;
import com.common.pay.NetResultBean;
import com.common.common.HostConstants;
import com.common.common.UserAppEnv;
import com.google.gson.Gson;

import app.channel.AesCipher;
import app.channel.ObjectConverter;

import crypto.ByteCipher;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PayRequestHelper {
    /**
     * Set once in the static initializer; an exception from ByteCipher.decrypt there fails class
     * initialization.
     */
    private static final String encryptKey;

    static {
        encryptKey = ByteCipher.decrypt(new byte[]{
        }, new byte[]{
        });
    }

    /**
     * Returns a form map with val under keyStr and the stringified jniCall result of jsonParamStr
     * under ENCODE_DATA, then logs the map.
     */
    private static HashMap<String, String> buildEncodedParams(String jsonParamStr, String val, String keyStr) {
        HashMap<String, String> params = new HashMap<>();
        params.put(keyStr, val);
        Object jsonCipherStr = UserAppEnv.getAppEnv().jniCall("3", jsonParamStr);
        params.put("ENCODE_DATA", ObjectConverter.ObjectToString(jsonCipherStr));
        logDebug(params.toString() + "");
        return params;
    }


    /**
     * Plain concatenation with no separator added, so host "a/" and path "b" give "a/b".
     */
    private static String buildUrl(String host, String path) {
        String fullUrl = host + path;
        logDebug("fullUrl:" + fullUrl);
        return fullUrl;
    }

    /**
     * The url argument is the host part; buildUrl joins it with path before the request is
     * created.
     */
    private static <T extends NetResultBean> EncryptedRequest buildRequest(Object params, String url, String path, int method, final Type type, final PayCallback<T> callback) {
        return new EncryptedRequest(method, buildUrl(url, path),
                buildParams(params),
                responseListener(type, callback),
                errorListener(callback));
    }

    /**
     * With isGet the JSON object becomes a query string, e.g. {"a":1,"b":"x"} gives a=1.0&b=x,
     * because Gson reads numbers into a Map as Double. buildParams, the only caller, passes false,
     * so the JSON text is sent unchanged.
     */
    private static HashMap<String, String> buildSignedParams(boolean isGet, Object params) {
        String paramsJson = new Gson().toJson(params);
        if (isGet) {
            // Any & in the JSON, even inside a value, is rejected, since it would be
            // indistinguishable from the pair separator.
            if (paramsJson.contains("&")) {
                throw new IllegalArgumentException("请求测试不能包含&字符");
            }
            StringBuffer stringBuffer = new StringBuffer();
            Map<?, ?> objectMap = new Gson().fromJson(paramsJson, Map.class);
            for (Object key : objectMap.keySet()) {
                stringBuffer.append(key);
                stringBuffer.append("=");
                stringBuffer.append(objectMap.get(key));
                stringBuffer.append("&");
            }
            paramsJson = stringBuffer.toString();
            // Drops the trailing & left by the loop; an empty object yields an empty string.
            if (!paramsJson.isEmpty() && paramsJson.endsWith("&")) {
                paramsJson = paramsJson.substring(0, paramsJson.length() - 1);
            }
        }
        logDebug("" + paramsJson);

        // Both branches go through buildEncodedParams with val "2.2".
        return buildEncodedParams(paramsJson, "2.2", "");
    }

    private static HashMap<String, String> buildParams(Object params) {
        return buildSignedParams(false, params);
    }

    private static void enqueue(EncryptedRequest request) {
        getRequestQueue().add(request);
    }

    private static <T extends NetResultBean> Response.ErrorListener errorListener(final PayCallback<T> callback) {
        return new Response.ErrorListener() {
            // A null callback means the failure is only logged.
            public void onErrorResponse(VolleyError volleyError) {
                if (callback != null)
                    callback.onFailed(ErrorCode.NET_ERR.code, ErrorCode.NET_ERR.msg);
                if (volleyError != null)
                    logDebug(volleyError.getMessage() + "");
            }
        };
    }

    private static <T extends NetResultBean> Response.Listener<String> responseListener(final Type type, final PayCallback<T> callback) {
        return new Response.Listener<String>() {
            // With a null callback the reply is neither decrypted nor parsed.
            public void onResponse(String response) {
                if (callback != null) {
                    logDebug(response + "");
                    // Same decryption call as in the cloud archive requests: the key comes from
                    // ByteCipher, plus a fixed 16-character third argument.
                    String jsonDesStr = AesCipher.decrypt(response, ByteCipher.decrypt(new byte[]{
                    }, new byte[]{
                    }), "0000000000000000");
                    logDebug(jsonDesStr + "");
                    if (!TextUtils.isEmpty(jsonDesStr)) {
                        // Gson parses into the caller-supplied type, which must describe the
                        // NetResultBean subtype that the callback expects as T.
                        T result = new Gson().fromJson(jsonDesStr, type);
                        // Both "0" and "0000" count as success; any other code, including null,
                        // goes to onFailed with the server's code and message.
                        if (result != null && ("0".equals(result.getCode()) || "0000".equals(result.getCode()))) {
                            callback.onSuccess(result);
                        } else {
                            if (result != null) {
                                callback.onFailed(result.getCode(), result.getMsg());
                            } else {
                                // A body that Gson parses to null is reported as SERVER_ERR.
                                callback.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
                            }
                        }
                    } else {
                        // Decryption that yields empty text is also reported as SERVER_ERR.
                        callback.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
                    }
                }
            }
        };
    }

    /**
     * StringRequest that carries a prebuilt form map, a single attempt with a 10-second timeout,
     * and headers for the pay service.
     */
    public static class EncryptedRequest extends StringRequest {
        private HashMap<String, String> params;

        public EncryptedRequest(int method, String url, HashMap<String, String> params, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(method, url, listener, errorListener);
            this.params = params;
            // 10000 ms timeout and 0 retries mean one attempt; the 1.0 backoff multiplier has no
            // effect without retries.
            this.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        }

        public boolean useFrameworkEncryption() {
            return true;
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> headerParams = super.getHeaders();
            // The equals check is true for any empty map, because Map.equals compares contents. An
            // empty result, such as Volley's immutable default Collections.emptyMap(), is replaced
            // with a mutable map before NetRequest adds headers. A non-empty map is kept and
            // changed in place.
            if (Collections.<String, String>emptyMap().equals(headerParams) && headerParams.isEmpty()) {
                headerParams = new HashMap<>(8);
            }
            NetRequest.addHeaderParams(headerParams);
            return headerParams;
        }

        public Map<String, String> getParams() throws AuthFailureError {
            // Falls back to the superclass only when params is null; buildRequest always passes a
            // map.
            return params != null ? params : super.getParams();
        }

        @Override
        public String getBizName() {
            return HostConstants.PAY.getBizName();
        }
    }

    private static RequestQueue getRequestQueue() {
        // Every pay request shares the app-wide Volley queue taken from the current application.
        return VolleySingleton.getInstance(UserAppHelper.curApp()).getRequestQueue();
    }

    private static void logDebug(String text) {
        PayLog.LogD("", text);
    }

    /**
     * The only public entry point: builds one POST request and queues it, and the callback is
     * called later from a Volley listener.
     */
    public static <T extends NetResultBean> void post(Object params, String url, String path, Type type, PayCallback<T> callback) {
        enqueue(buildRequest(params, url, path,
                Request.Method.POST, type, callback));
    }

}
