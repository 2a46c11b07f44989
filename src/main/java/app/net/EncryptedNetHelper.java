/*
 * Sends one form request through a shared Volley queue and hands a typed result to a callback.
 * requestData turns the params map into JSON, passes it through a native call to build the single
 * ENCODE_DATA form field, and queues the request. The reply body is read as UTF-8, AES-decrypted,
 * parsed by Gson into the caller's BaseResponse subtype, and routed to onSuccess or onFailed.
 * Every failure path reports code -100 with the same message, so callers cannot tell network,
 * decryption and parse errors apart.
 */
package app.net;

import userapp.UserAppHelper;

import android.text.TextUtils;

import app.channel.AesCipher;
import app.channel.ComLogger;
import app.channel.ObjectConverter;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.common.common.HostConstants;
import com.common.common.UserAppEnv;
import app.pay.ResultCallback;
import com.google.gson.Gson;

import crypto.ByteCipher;

import model.BaseResponse;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class EncryptedNetHelper {

    private static final String DECRYPT_KEY = ByteCipher.decrypt(new byte[]{}, new byte[]{});

    private static String TAG = "NetHelper";

    public static <T extends BaseResponse> void requestData(final Map<String, Object> params, String url, int
            method, final Type type, final ResultCallback<T> callback) {

        // Logs the URL joined to the params map's string form, before any encryption.
        log(url + params);

        //Instantiate the RequestQueue.
        RequestQueue queue = VolleySingleton.getInstance(UserAppHelper.curApp()).getRequestQueue();
        StringRequest request = new StringRequest(method, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        log(" 出参response:" + response);
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                // The key comes from ByteCipher and the IV is a fixed string; any
                                // exception from decryption or parsing falls into the catch below
                                // and reports -100.
                                String responseStr = AesCipher.decrypt(response,
                                        ByteCipher.decrypt(new byte[]{}, new byte[]{}), "0000000000000000");
                                log(responseStr + "");

                                Gson gson = new Gson();
                                T data = gson.fromJson(responseStr, type);
                                // Success needs a non-null result whose code is exactly "0" or
                                // "0000"; for example, code "1" goes to onFailed with the server's
                                // own code and message.
                                if (data != null && (TextUtils.equals("0", data.getCode()) || TextUtils.equals("0000", data.getCode()))) {
                                    callback.onSuccess(data);
                                } else if (data != null) {
                                    callback.onFailed(data.getCode(), data.getMsg());
                                } else {
                                    // Gson returns null when the decrypted text is empty or is the
                                    // JSON literal null, and that case lands here.
                                    callback.onFailed("-100", "request net fail!");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                callback.onFailed("-100", "request net fail!");
                            }
                        } else {
                            callback.onFailed("-100", "request net fail!");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                log("upload cloud archive fail...>" + error.getMessage());
                // Transport errors, timeouts and non-success HTTP statuses from Volley arrive here
                // and map to the same -100 result as parse failures.
                callback.onFailed("-100", "request net fail!");
            }
        }) {
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> param = new HashMap<>();
                Gson gson = new Gson();
                String jsonStr = gson.toJson(params);
                // The whole params map travels as one field: its JSON goes to the native jniCall
                // with selector "3", and the returned object is converted to a string.
                Object encData = UserAppEnv.getAppEnv().jniCall("3", jsonStr);
                param.put("ENCODE_DATA", ObjectConverter.ObjectToString(encData));
                return param;
            }

            @Override
            public Response<String> parseNetworkResponse(NetworkResponse response) {
                String jsonString = null;
                try {
                    // If UTF-8 decoding threw, jsonString would stay null and a null success would
                    // be delivered, which onResponse treats as an empty reply and reports as a
                    // failure.
                    jsonString = new String(response.data, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));

            }

            @Override
            public String getBizName() {
                return HostConstants.PAY.getBizName();
            }

            @Override
            public boolean useFrameworkEncryption() {
                return true;
            }
        };

        // Only queues the request, so the method returns before any callback fires.
        queue.add(request);

    }

    private static void log(String msg) {
        ComLogger.LogD(TAG, msg);
    }

}
