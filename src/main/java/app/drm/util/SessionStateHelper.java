package app.drm.util;

import io.odeeo.internal.f.h_2;

/** Helpers for the default {@link h_2.b_2} session state. */
public final class SessionStateHelper {

  static {
    h_2.b_2 defaultState = h_2.b_2.a;
  }

  public static void onSessionReleased() {}
}
