package app.drm.util;

import android.os.Looper;

import androidx.annotation.Nullable;

import io.odeeo.internal.b.t_2;
import io.odeeo.internal.f.g_2;
import io.odeeo.internal.f.h_2;

/**
 * Static helpers for {@link h_2} session managers that keep no data and always return the
 * default state.
 */
public final class SessionHelper {

  static {
    h_2 defaultManager = h_2.a;
  }

  public static void onSessionAcquired(h_2 sessionManager) {}

  public static void onSessionReleased(h_2 sessionManager) {}

  /** Resolves the session state; always the default one. */
  public static h_2.b_2 resolveSessionState(
      h_2 sessionManager,
      Looper playbackLooper,
      @Nullable g_2.a_2 mediaPeriodId,
      t_2 playerId) {
    return h_2.b_2.a;
  }

  /** Returns the default {@link h_2}. */
  @Deprecated
  public static h_2 getDefaultSession() {
    return h_2.a;
  }
}
