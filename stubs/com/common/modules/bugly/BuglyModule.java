// Stand-in for the Bugly crash-report module (BuglyProvider): keeps the exceptions, events and extras it receives.
package com.common.modules.bugly;

import android.content.Context;
import android.util.Log;

import com.common.route.statistic.bugly.BuglyProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BuglyModule implements BuglyProvider {
    private static final String TAG = "BuglyModule";

    public volatile boolean initialized;
    public final List<Throwable> caught = Collections.synchronizedList(new ArrayList<Throwable>());
    public final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
    public final Map<String, Map<String, Object>> activeEvents = Collections.synchronizedMap(new HashMap<String, Map<String, Object>>());
    public final Map<String, String> extras = Collections.synchronizedMap(new HashMap<String, String>());

    @Override
    public void initBugly(Context context) {
        initialized = true;
        Log.i(TAG, "initBugly");
    }

    @Override
    public boolean isHappenException() {
        return !caught.isEmpty() || !reports.isEmpty();
    }

    @Override
    public void postCatchedException(Throwable e) {
        caught.add(e);
        Log.i(TAG, "postCatchedException " + e);
    }

    @Override
    public void reportActiveEvent(String key, Map<String, Object> map) {
        activeEvents.put(key, map == null ? new HashMap<String, Object>() : new HashMap<>(map));
        Log.i(TAG, "reportActiveEvent " + key + " " + map);
    }

    @Override
    public void reportException(int type, String title, String message, String stackTrace, boolean quit) {
        String report = type + "|" + title + "|" + message + "|" + stackTrace + "|" + quit;
        reports.add(report);
        Log.i(TAG, "reportException " + report);
    }

    @Override
    public void setExceptionExtrasFromGameStatic(String key, String extraMessage) {
        extras.put(key, extraMessage);
    }
}
