package com.raltalor.purple.android.media.audio

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.TrackSelectionArray

/**
 * No-op implementations of every Player.EventListener callback, so subclasses override only the
 * events they need.
 */
abstract class PlayerListenerAdapter : Player.EventListener {
    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {}
    override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {}
    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {}
    override fun onLoadingChanged(isLoading: Boolean) {}
    override fun onPlayerError(error: ExoPlaybackException) {}
    override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {}
    override fun onSeekProcessed() {}
    override fun onRepeatModeChanged(repeatMode: Int) {}
    override fun onPositionDiscontinuity(reason: Int) {}
}
