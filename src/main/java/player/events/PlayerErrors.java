/*
 * getPlayerError passes through player.getPlayerError_2(), which may be null, so callers must
 * check.
 */
package player.events;

import androidx.annotation.Nullable;

import io.odeeo.internal.b.i0;

/** 播放器错误读取入口。 */
public final class PlayerErrors {
  @Nullable
  public static i0 getPlayerError(io.odeeo.internal.b.o_2 player) {
    return player.getPlayerError_2();
  }
}
