/*
 * Static entry points that take a loader of type g_2 plus event data such as messages, durations,
 * progress positions, ad ranges, errors, events and a contextual flag. Every method body is empty,
 * so each call returns at once with no effect, and no state is kept between calls.
 */
package app.analytics2;

import androidx.annotation.Nullable;

import io.odeeo.internal.b.t_2;
import io.odeeo.internal.d.g_2;
import io.odeeo.internal.e.e;
import io.odeeo.internal.e.i_2;

public final class AdEvents {
    public static void reportMessage(g_2 adsLoader, String message) {}
    public static void reportDuration(g_2 adsLoader, long duration) {}
    public static void reportProgress(
            g_2 adsLoader, int contentPeriodNumber, long contentPositionMs, long adPeriodDurationMs) {}
    public static void reportRange(
            g_2 adsLoader, String adsId, long adGroupTimeUs, long adsResumePositionUs) {}
    public static void reportLoadError(
            g_2 adsLoader, t_2 dataSpec, @Nullable i_2 e) {}
    public static void reportException(g_2 adsLoader, Exception e) {}
    public static void reportEvent(g_2 adsLoader, e event) {}
    @Deprecated
    public static void reportLegacyEvent(
            g_2 adsLoader, t_2 dataSpec) {}
    public static void reportFailure(g_2 adsLoader, Exception error) {}
    public static void reportCompletion(g_2 adsLoader, e event) {}

    public static void reportFlag(g_2 adsLoader, boolean isContextual) {

    }
}
