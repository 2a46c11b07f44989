/*
 * Supplies static load-event hooks that each take a g_2 event info, an int data type and an
 * optional t_2.a_2 period id, and two of them also take an exception or a discarded byte count;
 * every body is empty, so calling them has no effect.
 */
package app.drm.util;

import androidx.annotation.Nullable;

import io.odeeo.internal.a0.t_2;
import io.odeeo.internal.f.g_2;

/** Pipeline event callbacks which take no action. */
public final class LoadEventHelper {

  public static void onLoadStarted(g_2 loadEventInfo, int dataType, @Nullable t_2.a_2 mediaPeriodId) {}

  public static void onLoadCompleted(
      g_2 loadEventInfo, int dataType, @Nullable t_2.a_2 mediaPeriodId) {}

  public static void onLoadCanceled(
      g_2 loadEventInfo, int dataType, @Nullable t_2.a_2 mediaPeriodId) {}

  public static void onLoadEnded(
          g_2 loadEventInfo, int dataType, @Nullable t_2.a_2 mediaPeriodId) {}

  /**
   * Takes the same arguments as onLoadEnded and likewise does nothing.
   */
  @Deprecated
  public static void onLoadEndedLegacy(
      g_2 loadEventInfo,
      int dataType,
      @Nullable t_2.a_2 mediaPeriodId) {}

  public static void onLoadError(
          g_2 loadEventInfo,
          int dataType,
          @Nullable t_2.a_2 mediaPeriodId,
          final Exception error) {}

  public static void onUpstreamDiscarded(
      g_2 loadEventInfo,
      int dataType,
      @Nullable t_2.a_2 mediaPeriodId,
      int discardedBytes) {}
}
