/*
 * Process-wide singleton holding a launch URI string and a map of global parameters. Map reads and
 * writes lock on the map itself, and getGParamMap returns a copy. saveGParamMap stores the map in
 * preferences under SAVE_KEY as a JSON object of strings, and restoreGParamMap merges it back, so
 * restored values are strings. getUrlParams parses query strings and does not touch this state.
 */
package apputil;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.common.common.utils.SharedPreferencesUtil;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.channel.ComLogger;

/**
 * 全局参数: 启动 intent 与进程内参数表, 可保存到本地并还原
 */
public class GlobalParams {

    private static final String SAVE_KEY = "COM-gparam-map";

    private static GlobalParams instance;

    private final Map<String, Object> gParamMap = new HashMap<String, Object>();

    /**
     * Never null: both setters replace null with "".
     */
    private String globeIntent = "";

    private GlobalParams() {
    }

    public static GlobalParams getInstance() {
        if (instance == null) {
            synchronized (GlobalParams.class) {
                if (instance == null) {
                    instance = new GlobalParams();
                }
            }
        }
        return instance;
    }

    public String getGlobeIntent() {
        return globeIntent;
    }

    public void setGlobeIntent(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        // Only the intent's data URI is kept; a null intent or one without data stores "".
        setGlobeIntent(data == null ? "" : data.toString());
    }

    public void setGlobeIntent(String intentStatus) {
        globeIntent = intentStatus == null ? "" : intentStatus;
    }

    // "a=1&b=2" 或带 "?" 的地址 -> 参数表
    public Map<String, Object> getUrlParams(String encodeParams) {
        Map<String, Object> map = new HashMap<String, Object>();
        if (TextUtils.isEmpty(encodeParams)) {
            return map;
        }
        String query = encodeParams;
        int index = query.indexOf('?');
        if (index >= 0) {
            query = query.substring(index + 1);
        }
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            // A pair without '=' maps to an empty value, e.g. "flag" gives flag=""; a later
            // duplicate key overwrites an earlier one.
            String key = eq >= 0 ? pair.substring(0, eq) : pair;
            String value = eq >= 0 ? pair.substring(eq + 1) : "";
            try {
                // Both sides are URL-decoded, turning "+" into a space and "%3D" into "="; if
                // decoding throws, as with a malformed % escape, the raw pair is stored instead.
                map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (Exception e) {
                map.put(key, value);
            }
        }
        return map;
    }

    public Map<String, Object> getGParamMap() {
        synchronized (gParamMap) {
            return new HashMap<String, Object>(gParamMap);
        }
    }

    public Object getGParamObject(String key) {
        synchronized (gParamMap) {
            return gParamMap.get(key);
        }
    }

    public String getGParamValue(String key) {
        Object value = getGParamObject(key);
        // A null value and a missing key both come back as "".
        return value == null ? "" : value.toString();
    }

    public void setGParamValue(String key, Object value) {
        synchronized (gParamMap) {
            gParamMap.put(key, value);
        }
    }

    public void removeGParam(String key) {
        synchronized (gParamMap) {
            gParamMap.remove(key);
        }
    }

    /**
     * Clears only the in-memory state; the saved copy stays until clearSaveGParamMap runs.
     */
    public void initGlobalParams() {
        synchronized (gParamMap) {
            gParamMap.clear();
        }
        globeIntent = "";
    }

    public void saveGParamMap(Context context) {
        JSONObject json = new JSONObject();
        synchronized (gParamMap) {
            for (Map.Entry<String, Object> entry : gParamMap.entrySet()) {
                try {
                    // Each value is saved as its toString(), so numbers and objects come back as
                    // strings after a restore; a null value is saved as JSON null and restored as
                    // null.
                    json.put(entry.getKey(), entry.getValue() == null ? JSONObject.NULL : entry.getValue().toString());
                } catch (Exception e) {
                    ComLogger.LogE("COM-GlobalParams", "save " + entry.getKey() + ": " + e.getMessage());
                }
            }
        }
        SharedPreferencesUtil.getInstance().setString(context, SAVE_KEY, json.toString());
    }

    public void restoreGParamMap(Context context) {
        String saved = SharedPreferencesUtil.getInstance().getString(context, SAVE_KEY, "");
        if (TextUtils.isEmpty(saved)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(saved);
            synchronized (gParamMap) {
                Iterator<String> keys = json.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    // Restore adds to the current map without clearing it, overwriting keys found
                    // in the saved JSON; bad JSON is logged and the rest of the restore is
                    // skipped.
                    gParamMap.put(key, json.isNull(key) ? null : json.getString(key));
                }
            }
        } catch (Exception e) {
            ComLogger.LogE("COM-GlobalParams", "restore: " + e.getMessage());
        }
    }

    public void clearSaveGParamMap(Context context) {
        // Stores "" so that restoreGParamMap finds nothing to load.
        SharedPreferencesUtil.getInstance().setString(context, SAVE_KEY, "");
    }
}
