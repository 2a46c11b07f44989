/*
 * Sends payment requests to a server and turns its encrypted replies into ResultCallback calls.
 * post hands the work to PayRequestHelper and only relays its outcome. postEcode, postJsonEcode
 * and getEcode serialise the params with Gson, pass the JSON through encode, and send the result
 * as ENCODE_DATA next to a version field, as form fields, a JSON body or a query string. Each of
 * these becomes an EcodeRequest on the shared Volley queue, and its success listener calls
 * deliver, which decrypts the reply, parses it with the caller's Type and picks onSuccess or
 * onFailed from the result code.
 */
package app.pay;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.StringRequest;
import com.common.common.HostConstants;
import com.common.common.UserAppEnv;
import com.common.pay.ErrorCode;
import com.common.pay.NetResultBean;
import com.google.gson.Gson;

import net.velnelin.PayCallback;
import net.velnelin.PayRequestHelper;

import app.channel.AesCipher;
import app.channel.ObjectConverter;
import userapp.UserAppHelper;
import crypto.ByteCipher;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 支付服务器请求：参数 json 经 jniCall("3") 加密放入 ENCODE_DATA，应答为 AES 加密的 json
 */
public class NetRequest {
    private static final String TAG = "COM-NetRequest";
    private static final String DEF_VER = "1.0";
    private static final String DEF_VER_KEY = "pver";

    /**
     * Relays PayRequestHelper's outcome to l unchanged; with a null l the request still runs but
     * its result is dropped.
     */
    public static void post(Object params, String url, String path, Type type, final ResultCallback l) {
        PayRequestHelper.post(params, url, path, type, new PayCallback<NetResultBean>() {
            @Override
            public void onFailed(String code, String msg) {
                if (l != null) {
                    l.onFailed(code, msg);
                }
            }

            @Override
            public void onSuccess(NetResultBean data) {
                if (l != null) {
                    l.onSuccess(data);
                }
            }
        });
    }

    /**
     * Delegates with DEF_VER under DEF_VER_KEY, so the form becomes {pver=1.0, ENCODE_DATA=...}.
     */
    public static void postEcode(Object params, String host, String path, Type type, ResultCallback l) {
        postEcode(params, host, path, type, DEF_VER, DEF_VER_KEY, l);
    }

    /**
     * Sends the two fields as a form body: EcodeRequest gets this map and a null jsonBody, so
     * getParams returns the map and Volley's default getBody form-encodes it. Callers may choose
     * the version key and value.
     */
    public static void postEcode(Object params, String host, String path, Type type, String ver, String verKey, ResultCallback l) {
        Map<String, String> form = new HashMap<>();
        form.put(verKey, ver);
        form.put("ENCODE_DATA", encode(new Gson().toJson(params)));
        enqueue(new EcodeRequest(Request.Method.POST, host + path, form, null, type, l));
    }

    /**
     * Puts the same two fields into a JSON object instead, e.g.
     * {"pver":"1.0","ENCODE_DATA":"..."}; the non-null jsonBody switches the content type to
     * application/json and the body to its UTF-8 bytes, while form stays null.
     */
    public static void postJsonEcode(Map<String, Object> params, String host, String path, Type type, ResultCallback l) {
        Map<String, String> body = new HashMap<>();
        body.put(DEF_VER_KEY, DEF_VER);
        body.put("ENCODE_DATA", encode(new Gson().toJson(params)));
        enqueue(new EcodeRequest(Request.Method.POST, host + path, null, new Gson().toJson(body), type, l));
    }

    /**
     * Carries both fields in the query string; the encoded data is URL-escaped because it is
     * appended raw after "&ENCODE_DATA=". Nothing is sent in the body.
     */
    public static void getEcode(Map<String, String> params, String host, String path, Type type, ResultCallback l) {
        String url = host + path + "?" + DEF_VER_KEY + "=" + DEF_VER + "&ENCODE_DATA=" + URLEncoder.encode(encode(new Gson().toJson(params)), StandardCharsets.UTF_8);
        enqueue(new EcodeRequest(Request.Method.GET, url, null, null, type, l));
    }

    /**
     * Mutates the given map; EcodeRequest.getHeaders calls this on a fresh copy for each request.
     */
    public static void addHeaderParams(Map<String, String> headers) {
        headers.put("pkg", UserAppHelper.curApp().getPackageName());
    }

    /**
     * The plain JSON is logged before it goes to jniCall with selector "3"; ObjectConverter turns
     * the returned object into the string used as ENCODE_DATA.
     */
    private static String encode(String json) {
        log("request json: " + json);
        return ObjectConverter.ObjectToString(UserAppEnv.getAppEnv().jniCall("3", json));
    }

    /**
     * Uses the queue bound to the current app from UserAppHelper; Volley then runs the request and
     * calls the listeners set in EcodeRequest.
     */
    private static void enqueue(EcodeRequest request) {
        VolleySingleton.getInstance(UserAppHelper.curApp()).getRequestQueue().add(request);
    }

    /**
     * 解密应答并按 code 回调
     */
    static void deliver(String response, Type type, ResultCallback l) {
        // The reply is AES-decrypted with a key from ByteCipher before parsing. l must be
        // non-null, which the EcodeRequest listener checks before calling.
        String json = AesCipher.decrypt(response, ByteCipher.decrypt(new byte[]{}, new byte[]{}), "0000000000000000");
        log("response json: " + json);
        NetResultBean result = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                // Parse failures are caught, and so is a type that does not produce a
                // NetResultBean or subclass, since the cast then fails inside the try; both leave
                // result null.
                result = new Gson().fromJson(json, type);
            } catch (Exception e) {
                result = null;
            }
        }
        // A null result, from an empty or unparsable reply, is reported as SERVER_ERR. Either "0"
        // or "0000" counts as success; any other code, including null, goes out with the server's
        // message, e.g. code "1001" becomes onFailed("1001", msg).
        if (result == null) {
            l.onFailed(ErrorCode.SERVER_ERR.code, ErrorCode.SERVER_ERR.msg);
        } else if ("0".equals(result.getCode()) || "0000".equals(result.getCode())) {
            l.onSuccess(result);
        } else {
            l.onFailed(result.getCode(), result.getMsg());
        }
    }

    private static void log(String text) {
        PayLog.LogD(TAG, text);
    }

    /**
     * StringRequest that can send either form fields or a raw JSON body: postEcode sets form,
     * postJsonEcode sets jsonBody, and getEcode sets neither.
     */
    private static class EcodeRequest extends StringRequest {
        private final Map<String, String> form;
        private final String jsonBody;

        EcodeRequest(int method, String url, Map<String, String> form, String jsonBody, final Type type, final ResultCallback l) {
            // The reply is decrypted and parsed only when a callback exists.
            super(method, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (l != null) {
                        deliver(response, type, l);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Any network or HTTP error maps to NET_ERR; the Volley message is only
                    // written to the log.
                    log("request fail: " + (error != null ? error.getMessage() : ""));
                    if (l != null) {
                        l.onFailed(ErrorCode.NET_ERR.code, ErrorCode.NET_ERR.msg);
                    }
                }
            });
            this.form = form;
            this.jsonBody = jsonBody;
            // One attempt with a 10000 ms timeout and zero retries, so a timed-out payment call is
            // not resent; caching is off as well.
            setShouldCache(false);
            setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            // The base Volley Request returns an immutable empty map, so headers are copied before
            // pkg is added.
            Map<String, String> headers = new HashMap<>(super.getHeaders());
            addHeaderParams(headers);
            return headers;
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // Read by Volley's default getBody only when jsonBody is null; it is null for JSON and
            // GET requests, and a null map means no form body.
            return form;
        }

        @Override
        public String getBodyContentType() {
            // A JSON body needs its own content type, otherwise Volley's form type would be sent
            // with JSON bytes.
            return jsonBody != null ? "application/json; charset=utf-8" : super.getBodyContentType();
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            return jsonBody != null ? jsonBody.getBytes(StandardCharsets.UTF_8) : super.getBody();
        }

        @Override
        public String getBizName() {
            // Tags the request with the PAY business name from HostConstants.
            return HostConstants.PAY.getBizName();
        }
    }
}
