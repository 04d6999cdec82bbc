/*
 * Gives subclasses a base listener in which every override is empty except error delivery, which
 * is routed to an extra open overload.
 */
package com.raltalor.purple.android.media.audio

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.Tracks

/**
 * No-op implementations of every Player.Listener callback, so subclasses override only the
 * events they need; an ExoPlayer's errors arrive as ExoPlaybackException.
 */
abstract class PlayerListenerAdapter : Player.Listener {
    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {}
    override fun onTimelineChanged(timeline: Timeline, reason: Int) {}
    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {}
    override fun onLoadingChanged(isLoading: Boolean) {}
    /**
     * The smart cast makes this call resolve to the ExoPlaybackException overload, not back to
     * this method; any other PlaybackException type reaches no overload and is dropped.
     */
    override fun onPlayerError(error: PlaybackException) { if (error is ExoPlaybackException) onPlayerError(error) }
    open fun onPlayerError(error: ExoPlaybackException) {}
    override fun onTracksChanged(tracks: Tracks) {}
    override fun onRepeatModeChanged(repeatMode: Int) {}
    override fun onPositionDiscontinuity(reason: Int) {}
}
