/*
 * Static callbacks that each take an l0_2.e events object plus the changed value. Most bodies are
 * empty; seven pass their arguments on to a PlayerEventsRouter method, handing events over as the
 * router's l0_2.c_2 listener. Because every router body is empty too, no callback here currently
 * changes any state.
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
import io.odeeo.internal.d.d_2;
import io.odeeo.internal.n0.h_2;
import io.odeeo.internal.n0.j_2;
import io.odeeo.internal.s.a_2;

import java.util.List;

/**
 * 播放器监听事件适配器。
 *
 * <p>部分回调转交给 {@link PlayerEventsRouter}。
 */
public final class PlayerListenerEvents {
    /**
     * Ignored; PlayerEventsRouter.routePlaybackParams is not called from here.
     */
    public static void onPlaybackParametersChanged(l0_2.e events, k0 playbackParameters) {
    }

    public static void onSkipSilenceChanged(l0_2.e events, boolean b) {
    }

    public static void onPositionDiscontinuity(l0_2.e events, l0_2.f_2 oldPosition, l0_2.f_2 newPosition, int reason) {
    }

    public static void onMediaItemTransitionReason(l0_2.e events, int reason) {
    }

    public static void onDeviceVolumeChanged(l0_2.e events, boolean muted) {
    }

    @Deprecated
    public static void onRepeatModeChangedLegacy(l0_2.e events, int repeatMode) {
        // Goes to routeRepeatMode, while the non-deprecated onRepeatModeChanged below forwards
        // nothing.
        PlayerEventsRouter.routeRepeatMode(events, repeatMode);
    }

    @Deprecated
    public static void onLoadingChangedLegacy(l0_2.e events, boolean isLoading) {
        // Forwards to routeLoadingLegacy, not routeLoading.
        PlayerEventsRouter.routeLoadingLegacy(events, isLoading);
    }

    public static void onVolumeChanged(l0_2.e events, float volume) {
    }

    public static void onCuesCleared(l0_2.e events) {
    }

    /**
     * Volume and mute arrive together here but are both discarded.
     */
    public static void onDeviceVolumeAndMuteChanged(l0_2.e events, int volume, boolean muted) {
    }

    public static void onVideoSizeChanged(l0_2.e events, io.odeeo.internal.r0.m_2 videoSize) {
    }

    public static void onDeviceInfoChanged(l0_2.e events, a_2 deviceInfo) {
    }

    public static void onAvailableCommandsChanged(l0_2.e events, l0_2.b_2 availableCommands) {
    }

    /**
     * Empty; repeat-mode changes reach the router only through the legacy variant above.
     */
    public static void onRepeatModeChanged(l0_2.e events, int repeatMode) {
    }

    public static void onIsPlayingChanged(l0_2.e events, boolean isPlaying) {
    }

    public static void onMediaItemChanged(l0_2.e events, @Nullable z_2 mediaItem, int reason) {
    }

    public static void onSeekBackIncrementLegacy(l0_2.e events, long incrementMs) {
        // Forwards unchanged to routeSeekBackIncrement; onSeekForwardIncrementChanged, by
        // contrast, never reaches routeSeekForward.
        PlayerEventsRouter.routeSeekBackIncrement(events, incrementMs);
    }

    public static void onPlaybackSuppressionReasonChanged(l0_2.e events, int playbackSuppressionReason) {
    }

    public static void onShuffleModeChanged(l0_2.e events, boolean shuffleModeEnabled) {
    }

    public static void onTimelineChanged(l0_2.e events, y0_2 timeline, int reason) {
    }

    public static void onPlayerErrorLegacy(l0_2.e events, a0 error) {
    }

    /**
     * The nullable error is neither checked nor forwarded.
     */
    public static void onPlayerErrorChanged(l0_2.e events, @Nullable i0 error) {
    }

    public static void onCuesChanged(l0_2.e events, List cues) {
    }

    public static void onPlayerErrorChangedEvent(l0_2.e events, i0 error) {
    }

    public static void onMetadataChanged(l0_2.e events, j_2 metadata) {
        // The only non-deprecated callback that forwards; routeMetadata receives the same metadata
        // object.
        PlayerEventsRouter.routeMetadata(events, metadata);
    }

    public static void onPositionDiscontinuityReason(l0_2.e events, int reason) {
    }

    @Deprecated
    public static void onLoadCompletedLegacy(l0_2.e events, io.odeeo.internal.a0.l0_2 info, h_2 data) {
        // Passes info and data through without reading them.
        PlayerEventsRouter.routeLoadCompleted(events, info, data);
    }

    public static void onDeviceVolumeChangedEvent(l0_2.e events, int volume, int flag) {
    }

    public static void onSeekForwardIncrementChanged(l0_2.e events, long incrementMs) {
    }

    public static void onMaxSeekToPreviousPositionChanged(l0_2.e events, long positionMs) {
    }

    public static void onAudioAttributesChanged(l0_2.e events, d_2 attributes) {
    }

    @Deprecated
    public static void onPlaybackStateChangedLegacy(l0_2.e events) {
        // Forwards to routePlayerErrorLegacy, which takes only the listener, so no event value
        // leaves this method.
        PlayerEventsRouter.routePlayerErrorLegacy(events);
    }

    public static void onPlayerStateEvents(l0_2.e events, l0_2 player, l0_2.d_2 player2) {
    }

    public static void onDeviceInfoEvent(l0_2.e events, io.odeeo.internal.b.m_2 deviceInfo) {
    }

    public static void onPlayerErrorDispatch(l0_2.e events, a0 error) {
    }

    public static void onPlayWhenReadyChanged(l0_2.e events, boolean playWhenReady, int reason) {
    }

    @Deprecated
    public static void onPlayWhenReadyChangedLegacy(l0_2.e events, boolean playWhenReady, int reason) {
        // Forwards all three values to routePlayWhenReadyLegacy; the non-deprecated
        // onPlayWhenReadyChanged above forwards nothing.
        PlayerEventsRouter.routePlayWhenReadyLegacy(events, playWhenReady, reason);
    }

    /**
     * Track changes are dropped; routeTracks is not called.
     */
    public static void onTracksChanged(l0_2.e events, z0_2 trackGroups) {
    }
}
