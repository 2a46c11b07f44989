// Stand-in for the maker's statistics SDK module (StatisticProvider): keeps every event and error it receives.
package com.common.modules.statistic;

import android.util.Log;

import com.common.route.statistic.StatisticProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatisticModule implements StatisticProvider {
    private static final String TAG = "StatisticModule";

    /** One received event: name, parameters (a copy), destination platforms (empty = all), old-style or new. */
    public static class Event {
        public final String name;
        public final Map<String, Object> params;
        public final int[] platforms;
        public final boolean newEvent;

        Event(String name, Map<String, Object> params, int[] platforms, boolean newEvent) {
            this.name = name;
            this.params = params == null ? new HashMap<String, Object>() : new HashMap<>(params);
            this.platforms = platforms == null ? new int[0] : platforms.clone();
            this.newEvent = newEvent;
        }

        @Override
        public String toString() {
            return name + params + Arrays.toString(platforms);
        }
    }

    public final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());
    public final List<String> errors = Collections.synchronizedList(new ArrayList<String>());

    @Override
    public void onEvent(String eventId, Map<String, Object> attributes) {
        Event e = new Event(eventId, attributes, null, false);
        events.add(e);
        Log.i(TAG, "onEvent " + e);
    }

    @Override
    public void onNewEvent(String eventName, Map<String, Object> parameters, int[] platforms) {
        Event e = new Event(eventName, parameters, platforms, true);
        events.add(e);
        Log.i(TAG, "onNewEvent " + e);
    }

    @Override
    public void reportError(String error) {
        errors.add(error);
        Log.i(TAG, "reportError " + error);
    }

    /** Events received under this name, in order. */
    public List<Event> eventsNamed(String name) {
        List<Event> result = new ArrayList<>();
        synchronized (events) {
            for (Event e : events) {
                if (e.name != null && e.name.equals(name)) {
                    result.add(e);
                }
            }
        }
        return result;
    }
}
