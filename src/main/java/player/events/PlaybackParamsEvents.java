/*
 * setPlaybackParams has an empty body, ignoring all arguments and never throwing its declared n_2.
 */
package player.events;

import io.odeeo.internal.b.n_2;
import io.odeeo.internal.b.p0;

/** 播放参数更新的默认空实现。 */
public final class PlaybackParamsEvents {
  public static void setPlaybackParams(p0 speedController, float speed, float pitch)
      throws n_2 {
  }
}
