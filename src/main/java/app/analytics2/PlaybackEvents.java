/*
 * Static hooks that take an h_2.c_2 session and, for some, a time or an exception; all four have
 * empty bodies and do nothing.
 */
package app.analytics2;

import io.odeeo.internal.d.h_2;

public final class PlaybackEvents {
    public static void reportElapsed(h_2.c_2 session, long time) {}
    public static void reportStart(h_2.c_2 session) {}
    public static void reportPlaybackException(h_2.c_2 session, Exception e) {}
    public static void reportTime(h_2.c_2 session, long time) {}
}
