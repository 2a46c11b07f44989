/*
 * Deletes, fetches and uploads a device's cloud saves. Each public method fills a child parameter
 * map with a key, the app key and the device ID. When Volley asks for the body, that map is
 * serialized with Gson, passed to jniCall with selector "3", and sent as ENCODE_DATA. Replies are
 * decoded as UTF-8, decrypted with AesCipher and parsed as JSON, where code "0000" means success.
 * A fetch can chain into a GET that downloads the archive text from a CDN path named in the reply.
 * Callers learn the outcome only through ResultCallback or DownloadCallback, with 1 for success
 * and 0 for failure.
 */
package cloud.zenvador;

import userapp.UserAppHelper;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.common.common.HostConstants;
import com.common.common.UserAppEnv;
import com.common.common.utils.DevicesUtils;
import com.google.gson.Gson;

import app.channel.ComLogger;
import app.channel.ObjectConverter;
import app.channel.AesCipher;

import crypto.ByteCipher;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 存档保存、上传、删除
 *
 */
public class CloudArchive {

    /**
     * Tag that logDebug passes to ComLogger.
     */
    private final static String TAG = "CloudArchiveHelper";

    /**
     * Computed during class initialization, so any exception thrown by ByteCipher.decrypt here
     * fails the first use of CloudArchive.
     */
    private final static String archiveKey = ByteCipher.decrypt(new byte[]{
    }, new byte[]{
    });


    /**
     * 删除云存档
     *
     * @param deleteKey 云存儲key值
     * @param callback  回调入口
     */
    public static void deleteGameInfo(final String deleteKey, final ResultCallback callback) {
        // Filled now but read later by getParams, which runs when Volley builds the request body.
        final Map<String, String> childParam = new HashMap<String, String>();
        // A null or empty deleteKey leaves dataKeys out of the request instead of sending an empty
        // value.
        if (!TextUtils.isEmpty(deleteKey)) {
            childParam.put("dataKeys", deleteKey);
        }
        childParam.put("", UserAppHelper.getUmengAppKey());
        childParam.put("deviceId", DevicesUtils.getDeviceId());

        StringRequest request = new StringRequest(Request.Method.POST,
                "https://api.cloudsave.example:8637/CloudArchiveServ/device/delData",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body skips decryption and falls through to the failure callback
                        // after the if block.
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                // The reply body is AesCipher input; the key comes from
                                // ByteCipher.decrypt and the fixed 16-character string is passed
                                // as the third argument.
                                String jsonContent = AesCipher.
                                        decrypt(response, ByteCipher.decrypt(new byte[]{
                                        }, new byte[]{
                                        }), "0000000000000000");
                                logDebug("delete cloud archive result ：" + jsonContent);
                                JSONObject obj = new JSONObject(jsonContent);
                                // Success needs a code field equal to "0000"; any other code, or
                                // no code at all, reports 0.
                                if (obj.has("code") && TextUtils.equals("0000", obj.optString("code"))) {
                                    callback.onResult(1, "delete cloud archive success", deleteKey);
                                } else {
                                    callback.onResult(0, "delete cloud archive fail", deleteKey);
                                }
                                // Returning here keeps the failure callback below from firing a
                                // second time after a result was already reported.
                                return;
                            } catch (Exception e) {
                                // Decryption and JSON errors are only printed here; the failure is
                                // reported by the callback after the if block.
                                e.printStackTrace();
                            }
                        }
                        callback.onResult(0, "delete cloud archive fail", deleteKey);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logDebug("delete cloud archive fail...>" + error.getMessage());
                callback.onResult(0, "delete cloud archive fail", deleteKey);
            }
        }) {
            @Override
            public String getBizName() {
                return HostConstants.CLOUDARCHIVE.getBizName();
            }

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                // The body is built from childParam as it stands when Volley asks for the params,
                // not when deleteGameInfo was called.
                Object encryptDate = UserAppEnv.getAppEnv()
                        .jniCall("3", new Gson().toJson(childParam));
                Map<String, String> params = new HashMap<String, String>();
                params.put("", "1.1");
                // ObjectConverter.ObjectToString turns the jniCall result into the string form
                // field.
                params.put("ENCODE_DATA", ObjectConverter.ObjectToString(encryptDate));
                // Logs the child parameters before encoding, not the form that is sent.
                logDebug("delete cloud archive params = ：" + new Gson().toJson(childParam));
                return params;
            }

            @Override
            public Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed;
                try {
                    // Java guarantees UTF-8 support, so the catch below is not reached in
                    // practice.
                    parsed = new String(response.data, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    parsed = null;
                }
                // Cache metadata comes from the response headers, as in standard Volley requests.
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public boolean useFrameworkEncryption() {
                return true;
            }
        };

        VolleySingleton.getInstance(UserAppHelper.curApp()).getRequestQueue().add(request);
    }


    /**
     * get存档
     *
     * @param getKey   云存储key
     * @param callback 回调入口
     */
    public static void getGameSaveInfo(final String getKey, final DownloadCallback callback) {
        // Unlike delete, dataKey is always put, even when getKey is null or empty.
        final Map<String, String> childParam = new HashMap<String, String>();
        childParam.put("dataKey", getKey);
        childParam.put("", UserAppHelper.getUmengAppKey());
        childParam.put("deviceId", DevicesUtils.getDeviceId());

        StringRequest request = new StringRequest(Request.Method.POST,
                "https://api.cloudsave.example:8637/CloudArchiveServ/device/getData",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                String jsonContent = AesCipher.decrypt(response, ByteCipher.decrypt(new byte[]{
                                }, new byte[]{
                                }), "0000000000000000");
                                logDebug("get cloud archive：" + jsonContent);
                                JSONObject obj = new JSONObject(jsonContent);
                                // Outcomes: code "0000" with a downloadUrl starts a download. Code
                                // "0000" without one, or code "-10", reports success with empty
                                // content. Any other code, a missing code, or a parse error
                                // reports 0 with reason unknow.
                                if (obj.has("code")) {
                                    if (TextUtils.equals("0000", obj.optString("code"))) {
                                        // optJSONObject returns null when data is missing; the
                                        // optString call then throws NullPointerException, which
                                        // the catch below reports as failure.
                                        String content = obj.optJSONObject("data").optString("downloadUrl");
                                        if (TextUtils.isEmpty(content)) {
                                            callback.onResult(1, "get cloud archive success,data empty",
                                                    getKey, "");
                                        } else {
                                            // The callback is not called here; downloadArchive
                                            // reports the final result.
                                            downloadArchive(getKey, content, callback);
                                        }
                                    } else if (TextUtils.equals("-10", obj.optString("code"))) {
                                        callback.onResult(1, "get cloud archive success,data empty",
                                                getKey, "");
                                    } else {
                                        callback.onResult(0, "get cloud archive fail, reason：unknow",
                                                getKey, "");
                                    }
                                } else {
                                    callback.onResult(0, "get cloud archive fail, reason：unknow",
                                            getKey, "");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onResult(0, "get cloud archive fail, reason：unknow",
                                        getKey, "");
                            }
                        } else {
                            // Reached when the reply body is null or empty.
                            callback.onResult(0, "get cloud archive fail, reason：server interface fail",
                                    getKey, "");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The callback runs before logging, so callers see the failure even if logging
                // were to throw.
                callback.onResult(0, "get cloud archive fail, reason：server interface fail",
                        getKey, "");
                logDebug("get cloud archive fail ：" + error.getMessage());
            }
        }) {
            @Override
            public String getBizName() {
                return HostConstants.CLOUDARCHIVE.getBizName();
            }

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                Object encryptDate = UserAppEnv.getAppEnv().jniCall("3", new Gson().toJson(childParam));
                Map<String, String> params = new HashMap<String, String>();
                params.put("", "1.1");
                params.put("ENCODE_DATA", ObjectConverter.ObjectToString(encryptDate));

                logDebug("get cloud archive params = ：" + new Gson().toJson(childParam));
                return params;
            }

            @Override
            public Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed;
                try {
                    parsed = new String(response.data, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    parsed = null;
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public boolean useFrameworkEncryption() {
                return true;
            }
        };

        VolleySingleton.getInstance(UserAppHelper.curApp()).getRequestQueue().add(request);
    }

    /**
     * 下載存檔
     *
     * @param getKey      云存儲key
     * @param downloadKey 下載url
     * @param callback    回调
     */
    private static void downloadArchive(final String getKey, String downloadKey,
                                        final DownloadCallback callback) {
        // downloadKey is appended to the fixed CDN base as given, with no encoding or separator
        // added.
        String url = "https://cdn.cloudsave.example/" + downloadKey;
        // No success listener is passed to the constructor; successful responses reach
        // deliverResponse below.
        Request request = new Request<byte[]>(Request.Method.GET, url, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // errorCode stays 0 when no HTTP response exists, such as on a timeout. It is only
                // logged, and the callback gets 0 in every case.
                int errorCode = 0;
                if (error != null && error.networkResponse != null) {
                    errorCode = error.networkResponse.statusCode;
                }
                callback.onResult(0,
                        "get cloud archive fail, reason：download file fail", getKey, "");
                logDebug("download file fail ：status code ：" + errorCode);
            }
        }) {
            // Volley calls this with the bytes returned by parseNetworkResponse; it turns them
            // into the archive text for the callback.
            @Override
            public void deliverResponse(byte[] data) {
                try {
                    String result = new String(data, "utf-8");
                    try {
                        // Reverses the URLEncoder step in saveGameInfo: "a+b%26c" becomes "a b&c".
                        // If the text holds a malformed escape such as a stray %, decoding throws
                        // and the undecoded UTF-8 text is delivered instead.
                        result = URLDecoder.decode(result, "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    logDebug("download file content：" + result);
                    callback.onResult(1, "get cloud archive success", getKey, result);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    callback.onResult(0,
                            "get cloud archive fail, reason：download file fail", getKey, "");
                }
            }

            @Override
            public String getBizName() {
                return HostConstants.CDN_ARCHIVE.getBizName();
            }

            @Override
            public Response<byte[]> parseNetworkResponse(NetworkResponse response) {
                // Returns the raw body bytes unchanged; text decoding happens in deliverResponse.
                return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        VolleySingleton.getInstance(UserAppHelper.curApp()).getRequestQueue().add(request);
    }

    /**
     * 上傳改變云存儲key值
     *
     * @param updateKey 云存儲key
     * @param content   文件内容
     * @param callback  回调入口
     */
    public static void saveGameInfo(final String updateKey, String content,
                                    final ResultCallback callback) {
        final Map<String, String> childParam = new HashMap<String, String>();
        try {
            // URL-encodes the content so downloadArchive can decode it later, e.g. "a b&c" becomes
            // "a+b%26c". If encoding throws, for example on null content, the content is left as
            // it was.
            content = URLEncoder.encode(content, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        childParam.put("dataKey", updateKey);
        childParam.put("", content);
        childParam.put("", UserAppHelper.getUmengAppKey());
        childParam.put("deviceId", DevicesUtils.getDeviceId());

        StringRequest request = new StringRequest(Request.Method.POST,
                "https://api.cloudsave.example:8637/CloudArchiveServ/device/reportData",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Same handling as delete: an empty body, a decryption or parse error, or
                        // a code other than "0000" all report 0.
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                String jsonContent = AesCipher.
                                        decrypt(response, ByteCipher.decrypt(new byte[]{
                                        }, new byte[]{
                                        }), "0000000000000000");
                                logDebug("upload cloud archive result ：" + jsonContent);
                                JSONObject obj = new JSONObject(jsonContent);
                                if (obj.has("code") && TextUtils.equals("0000", obj.optString("code"))) {
                                    callback.onResult(1, "upload cloud archive success", updateKey);
                                } else {
                                    callback.onResult(0, "upload cloud archive fail", updateKey);
                                }
                                // Keeps the failure callback below from running after a result was
                                // already reported.
                                return;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        callback.onResult(0, "upload cloud archive fail", updateKey);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logDebug("upload cloud archive fail...>" + error.getMessage());
                callback.onResult(0, "upload cloud archive fail", updateKey);
            }
        }) {
            @Override
            public String getBizName() {
                return HostConstants.CLOUDARCHIVE.getBizName();
            }

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                // As in the other requests, the child map is turned into ENCODE_DATA only at
                // body-building time.
                Map<String, String> params = new HashMap<String, String>();

                Object encryptDate = UserAppEnv.getAppEnv()
                        .jniCall("3", new Gson().toJson(childParam));
                params.put("", "1.1");
                params.put("ENCODE_DATA", ObjectConverter.ObjectToString(encryptDate));
                logDebug("upload cloud archive params = ：" + new Gson().toJson(childParam));
                return params;
            }

            @Override
            public Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed;
                try {
                    parsed = new String(response.data, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    parsed = null;
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public boolean useFrameworkEncryption() {
                return true;
            }
        };

        VolleySingleton.getInstance(UserAppHelper.curApp()).getRequestQueue().add(request);
    }

    /**
     * Sends every debug message of this class to ComLogger under TAG.
     */
    private static void logDebug(String msg) {
        ComLogger.LogD(TAG, msg);
    }

    /**
     * code is 1 on success and 0 on failure. archiveContent is the decoded archive text, or "" on
     * failure or when the reply names nothing to download.
     */
    public interface DownloadCallback {
        void onResult(int code, String msg, String key, String archiveContent);
    }

    /**
     * code is 1 on success and 0 on failure; key echoes the key the caller passed in.
     */
    public interface ResultCallback {
        void onResult(int code, String msg, String key);
    }
}
