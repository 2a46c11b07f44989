/*
 * Holds a shared list of event names parsed from a comma-separated JSON string value, and tells
 * whether an event is on that list by exact, case-sensitive match.
 */
package app.report;

import android.text.TextUtils;

import com.google.gson.JsonElement;

import app.channel.ComLogger;

/**
 * @description: 统计事件过滤
 */
public class StatisticFilter {
    private static StatisticFilter instance = new StatisticFilter();

    public static StatisticFilter getInstance() {
        return instance;
    }

    private volatile String[] filters;

    private StatisticFilter() {}

    public boolean isEventInFilter(String event) {
        // Reads the volatile field only once, so a parse running at the same time cannot swap the
        // array in the middle of the loop.
        String[] temp = filters;
        if (temp == null || temp.length == 0) {
            return false;
        }

        for (int i = 0; i < temp.length; i++) {
            if (event.equals(temp[i])) {
                return true;
            }
        }
        return false;
    }

    public void parseEventFilter(JsonElement jsonElement) {
        ComLogger.LogD("StatisticFilterFromConfig", "eventFilter:" + jsonElement);
        if (jsonElement == null) {
            filters = null;
        } else {
            String eventStr = jsonElement.getAsString();
            if (!TextUtils.isEmpty(eventStr)) {
                // Spaces are kept, so "a, b" gives "a" and " b", and " b" does not match "b".
                filters = eventStr.split(",");
            } else {
                filters = null;
            }
        }
    }
}
