// Stand-in for the Firebase analytics/remote-config module (FirebaseProvider): keeps events and user properties it receives.
package com.common.modules.firebase;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.common.route.statistic.firebase.FirebaseProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseModule implements FirebaseProvider {
    private static final String TAG = "FirebaseModule";

    /** Received event: name and its parameters (Bundle or Map turned into a map). */
    public static class Event {
        public final String name;
        public final Map<String, Object> params;

        Event(String name, Map<String, Object> params) {
            this.name = name;
            this.params = params;
        }

        @Override
        public String toString() {
            return name + params;
        }
    }

    public volatile boolean initialized;
    public volatile boolean configInitialized;
    public volatile boolean dmaConsent;
    public final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());
    public final Map<String, String> userProperties = Collections.synchronizedMap(new HashMap<String, String>());
    /** Remote-config values (none are fetched here: a key not present answers ""). */
    public final Map<String, String> remoteConfig = Collections.synchronizedMap(new HashMap<String, String>());

    @Override
    public void fireConfigInit() {
        configInitialized = true;
    }

    @Override
    public void firebaseInit(Context context) {
        initialized = true;
        Log.i(TAG, "firebaseInit");
    }

    @Override
    public String getFireConfigValue(String configKey) {
        String value = remoteConfig.get(configKey);
        return value == null ? "" : value;
    }

    @Override
    public void onEventBundle(String key, Bundle bundle) {
        Map<String, Object> params = new HashMap<>();
        if (bundle != null) {
            for (String k : bundle.keySet()) {
                params.put(k, bundle.get(k));
            }
        }
        record(key, params);
    }

    @Override
    public void onEventMap(String key, Map<String, Object> parameterMap) {
        record(key, parameterMap == null ? new HashMap<String, Object>() : new HashMap<>(parameterMap));
    }

    private void record(String key, Map<String, Object> params) {
        Event e = new Event(key, params);
        events.add(e);
        Log.i(TAG, "event " + e);
    }

    @Override
    public void setDMAConsent() {
        dmaConsent = true;
    }

    @Override
    public void setUserProperty(String key, String value) {
        userProperties.put(key, value);
        Log.i(TAG, "setUserProperty " + key + "=" + value);
    }
}
