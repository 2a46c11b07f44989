/*
 * Static hooks that take an event time of type l_2 plus event-specific values such as errors,
 * dropped-frame counts, decoder names, counters and video sizes. Every method has an empty body
 * and returns void, so calling any of them has no effect and nothing is stored between calls.
 */
package analytics;

import androidx.annotation.Nullable;

import io.odeeo.internal.b.t_2;
import io.odeeo.internal.e.e;
import io.odeeo.internal.e.i_2;
import io.odeeo.internal.r0.l_2;
import io.odeeo.internal.r0.m_2;

/** 分析事件适配器。 */
public final class AnalyticsEvents {
  public static void onLoadError(l_2 eventTime, Exception error) {}

  public static void onDroppedFrames(l_2 eventTime, long droppedFrames, int heapByAllocCount) {}

  @Deprecated
  public static void onLoadStartedLegacy(l_2 eventTime, t_2 info) {}

  public static void onLoadCompleted(l_2 eventTime, t_2 info, @Nullable i_2 data) {}

  public static void onRenderedFirstFrame(l_2 eventTime, Object output, long renderTimeMs) {}

  public static void onDecoderInitialized(l_2 eventTime, e counters) {}

  public static void onBandwidthSample(l_2 eventTime, int playDuration, long loadBytes) {}

  public static void onDecoderName(l_2 eventTime, String decoderName) {}

  public static void onDecoderDisabled(l_2 eventTime, e counters) {}

  public static void onVideoSizeEvent(l_2 eventTime, m_2 videoSize) {}

  /**
   * The decoder name and both long arguments are accepted but, as everywhere else here, nothing
   * reads them.
   */
  public static void onDecoderInitializedWithTimes(
      l_2 eventTime, String decoderName, long requestedTime, long consumedTimeMs) {}
}
