/*
 * Static route methods that each take an l0_2.c_2 listener followed by event values. Every body is
 * empty, so nothing reaches the listener and no state is kept. PlayerListenerEvents forwards
 * several callbacks here, passing its l0_2.e argument as the listener.
 */
package player.events;

import androidx.annotation.Nullable;

import io.odeeo.internal.b.a0;
import io.odeeo.internal.b.i0;
import io.odeeo.internal.b.k0;
import io.odeeo.internal.b.l0_2;
import io.odeeo.internal.b.y0_2;
import io.odeeo.internal.b.z0_2;
import io.odeeo.internal.b.z_2;
import io.odeeo.internal.n0.h_2;
import io.odeeo.internal.n0.j_2;

/**
 * 播放器事件路由器。
 */
public final class PlayerEventsRouter {
  /**
   * Same signature as routePlayerStateB; both ignore the listener and the error.
   */
  public static void routePlayerStateA(l0_2.c_2 listener, a0 error) {
  }

  public static void routePlayerStateB(l0_2.c_2 listener, a0 error) {
  }

  /**
   * A null error is accepted, as the annotation allows, and ignored like any other.
   */
  public static void routePlayerErrorChanged(l0_2.c_2 listener, @Nullable i0 error) {
  }

  public static void routePlayerError(l0_2.c_2 listener, i0 error) {
  }

  /**
   * Receives PlayerListenerEvents.onPlaybackStateChangedLegacy and takes no event value at all.
   */
  @Deprecated
  public static void routePlayerErrorLegacy(l0_2.c_2 listener) {
  }

  public static void routeTracks(l0_2.c_2 listener, z0_2 trackGroups) {
  }

  public static void routeDeviceVolume(l0_2.c_2 listener, int volume) {
  }

  public static void routeShuffleMode(l0_2.c_2 listener, int shuffleMode) {
  }

  public static void routePlayerState(l0_2.c_2 listener, l0_2 player, l0_2.d_2 player2) {
  }

  public static void routeLoading(l0_2.c_2 listener, boolean isLoading) {
  }

  /**
   * Target of PlayerListenerEvents.onLoadingChangedLegacy; routeLoading gets no forwarded calls
   * from that class.
   */
  @Deprecated
  public static void routeLoadingLegacy(l0_2.c_2 listener, boolean isLoading) {
  }

  public static void routeAvailableCommands(l0_2.c_2 listener, l0_2.b_2 availableCommands) {
  }

  @Deprecated
  public static void routeLoadCompleted(l0_2.c_2 listener, io.odeeo.internal.a0.l0_2 info, h_2 data) {
  }

  /**
   * Target of the deprecated onRepeatModeChangedLegacy; routeRepeatModeEvent, with the same
   * parameters, receives nothing from PlayerListenerEvents.
   */
  @Deprecated
  public static void routeRepeatMode(l0_2.c_2 listener, int repeatMode) {
  }

  /**
   * Target of PlayerListenerEvents.onSeekBackIncrementLegacy.
   */
  public static void routeSeekBackIncrement(l0_2.c_2 listener, long incrementMs) {
  }

  public static void routePositionDiscontinuity(l0_2.c_2 listener, l0_2.f_2 oldPosition, l0_2.f_2 newPosition, int reason) {
  }

  public static void routeMediaItem(l0_2.c_2 listener, @Nullable z_2 mediaItem, int reason) {
  }

  public static void routeTimeline(l0_2.c_2 listener, y0_2 timeline, int reason) {
  }

  public static void routeSeekForward(l0_2.c_2 listener, long incrementMs) {
  }

  public static void routeMaxSeekToPreviousPosition(l0_2.c_2 listener, long positionMs) {
  }

  /**
   * Target of PlayerListenerEvents.onMetadataChanged.
   */
  public static void routeMetadata(l0_2.c_2 listener, j_2 metadata) {
  }

  public static void routeRepeatModeEvent(l0_2.c_2 listener, int repeatMode) {
  }

  public static void routeSkipSilence(l0_2.c_2 listener, boolean b, int reason) {
  }

  public static void routePlaybackParams(l0_2.c_2 listener, k0 playbackParameters) {
  }

  /**
   * Target of onPlayWhenReadyChangedLegacy; routePlayWhenReady has no reason argument.
   */
  @Deprecated
  public static void routePlayWhenReadyLegacy(l0_2.c_2 listener, boolean playWhenReady, int reason) {
  }

  public static void routePlayWhenReady(l0_2.c_2 listener, boolean playWhenReady) {
  }

  public static void routeIsPlaying(l0_2.c_2 listener, boolean isPlaying) {
  }
}
