// Stand-in for the Volley fork's com.android.volley.VolleySingleton (shared queue, interceptor, gateway keys) plus mapHost, a hosts-file setting of this stand-in.
package com.android.volley;

import android.content.Context;

import com.android.volley.toolbox.Volley;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VolleySingleton {

    private static VolleySingleton instance;
    private static volatile RequestIntercepter intercepter;
    private static final Map<String, String> hosts = new ConcurrentHashMap<>();
    private static volatile String[] encryptionData;

    private final Context context;
    private RequestQueue requestQueue;

    private VolleySingleton(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized VolleySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new VolleySingleton(context);
        }
        return instance;
    }

    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context);
        }
        return requestQueue;
    }

    public <T> void addToRequestQueue(Request<T> req) {
        getRequestQueue().add(req);
    }

    public static void registerIntercepter(RequestIntercepter requestIntercepter) {
        intercepter = requestIntercepter;
    }

    public static RequestIntercepter getIntercepter() {
        return intercepter;
    }

    /** Gateway (APISIX) keys; kept only: this stand-in sends requests unencrypted to the local stub servers. */
    public static void initEncryptionData(String appId, String key, String publicKey) {
        encryptionData = new String[]{appId, key, publicKey};
    }

    public static String[] getEncryptionData() {
        return encryptionData;
    }

    /** Sends every URL starting with origin (e.g. "https://config.example:8608") to target (e.g. "http://127.0.0.1:PORT"); null target removes it. */
    public static void mapHost(String origin, String target) {
        if (target == null) {
            hosts.remove(origin);
        } else {
            hosts.put(origin, target);
        }
    }

    public static String resolve(String url) {
        for (Map.Entry<String, String> e : hosts.entrySet()) {
            String origin = e.getKey();
            if (url.startsWith(origin) && (url.length() == origin.length()
                    || "/?#".indexOf(url.charAt(origin.length())) >= 0)) {
                String rest = url.substring(origin.length());
                return e.getValue() + (rest.startsWith("/") ? rest : "/" + rest);
            }
        }
        return url;
    }
}
