// Stand-in for the ad-mediation layer's ad event tracker: keeps each tracked event (name and ad) where a run can read it.
package tracking;

import java.util.ArrayList;
import java.util.List;

import logging.LogUtils;

/**
 * Each track call adds the event name with the ad's simple class name to the shared list and logs
 * it, ignoring the listener argument.
 */
public class AdEventTracker {
    public static final List<String> events = new ArrayList<>();

    private static void track(String event, Object ad) {
        String entry = event + " " + ad.getClass().getSimpleName();
        events.add(entry);
        LogUtils.LogDByDebug("AdEventTracker " + entry);
    }

    public static void trackClick(Object listener, Object ad) { track("click", ad); }

    public static void trackImpression(Object listener, Object ad) { track("impression", ad); }

    public static void trackFullScreenOpen(Object listener, Object ad) { track("fullScreenOpen", ad); }

    public static void trackFullScreenClose(Object listener, Object ad) { track("fullScreenClose", ad); }

    public static void trackViewThrough(Object listener, Object ad) { track("viewThrough", ad); }

    public static void trackPlay(Object listener, Object ad) { track("play", ad); }

    public static void trackPause(Object listener, Object ad) { track("pause", ad); }
}
