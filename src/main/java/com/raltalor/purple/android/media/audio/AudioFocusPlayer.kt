/*
 * Wraps an ExoPlayer so that starting and stopping playback goes through Android audio focus,
 * while every ExoPlayer call not overridden here goes straight to the wrapped player. Setting
 * playWhenReady to true only requests focus. Playback actually starts when the GAIN case of the
 * focus listener runs. Setting it to false stops the player and abandons focus. The focusGranted
 * flag is shared by the focus listener, the getter and the setter, and records a pause caused by a
 * transient focus loss. Listeners registered on the wrapper sit in a private list that one
 * internal listener on the wrapped player feeds.
 */
package com.raltalor.purple.android.media.audio

import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.media.AudioAttributesCompat
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.Tracks
import mu.KLogging

class AudioFocusPlayer(
        private val audioAttributes: AudioAttributesCompat,
        private val audioManager: AudioManager,
        private val player: SimpleExoPlayer
    ) : ExoPlayer by player {

    companion object : KLogging()

    /**
     * True right after a focus request is granted, or while playback is paused by a transient
     * loss; the GAIN case reads it to decide whether to resume, then clears it.
     */
    private var focusGranted = false

    /**
     * Listeners registered through addListener are never added to the wrapped player, so they
     * receive only the callbacks that playerListener forwards.
     */
    private val listeners = mutableListOf<Player.Listener>()

    private val focusChangeListener = AudioManager.OnAudioFocusChangeListener { focusChange ->
        when (focusChange) {
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
                // Remembers whether playback was wanted so the GAIN case can resume it, and lets
                // getPlayWhenReady keep reporting true in the meantime.
                focusGranted = player.playWhenReady
                player.playWhenReady = false
            }
            AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                if (player.playWhenReady) {
                    // Ducks only while playing; the GAIN case restores the volume to 1.0.
                    player.volume = 0.2f // lower volume
                }
            }
            AudioManager.AUDIOFOCUS_LOSS -> {
                // Assigns the wrapper's own property, so setPlayWhenReady runs, stops the player
                // and abandons focus; playback resumes only after a new request.
                playWhenReady = false
            }
            AudioManager.AUDIOFOCUS_GAIN -> {
                // Example: a fresh grant sets focusGranted to true before calling here, so
                // playback starts; after a transient loss while playing it resumes; if nothing
                // wanted playback, the player stays paused and the volume is left as it is.
                if (focusGranted || player.playWhenReady) {
                    player.playWhenReady = true
                    player.volume = 1.0f // restore volume
                }
                focusGranted = false
            }
        }
    }

    /**
     * Built on first use, which happens only on API 26+ paths; the same instance is passed to both
     * the request and the abandon call.
     */
    private val focusRequest: AudioFocusRequest by lazy {
        buildFocusRequest()
    }

    override fun getPlayWhenReady(): Boolean {
        // Reports true during a transient pause, so callers and forwarded state events still see
        // playback as wanted.
        return player.playWhenReady || focusGranted
    }

    override fun setPlayWhenReady(playWhenReady: Boolean) {
        if (playWhenReady) {
            requestFocus()
        } else {
            // Clears a pending transient pause and tells listeners; playerListener ignores these
            // arguments and recomputes the value from getPlayWhenReady, which is now false.
            if (focusGranted) {
                focusGranted = false
                playerListener.onPlayerStateChanged(false, playbackState)
            }
            player.playWhenReady = false
            abandonFocus()
        }
    }

    private fun requestFocus() {
        // API 26+ uses the AudioFocusRequest; older versions pass the listener and the legacy
        // stream type taken from the attributes.
        val result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requestFocusRequest()
        } else {
            @Suppress("DEPRECATION")
            audioManager.requestAudioFocus(focusChangeListener, audioAttributes.legacyStreamType, AudioManager.AUDIOFOCUS_GAIN)
        }

        // On a grant, focusGranted is set and the GAIN branch runs directly, which is what sets
        // the player playing; on a denial the player's playWhenReady is left unchanged.
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            focusGranted = true
            focusChangeListener.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN)
        } else {
            logger.info { "Playback not started: Audio focus request denied" }
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun requestFocusRequest(): Int {
        return audioManager.requestAudioFocus(focusRequest)
    }

    private fun abandonFocus() {
        // Uses the same mechanism as requestFocus, so the matching request or listener is
        // released.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            abandonFocusRequest()
        } else {
            @Suppress("DEPRECATION")
            audioManager.abandonAudioFocus(focusChangeListener)
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun abandonFocusRequest(): Int {
        return audioManager.abandonAudioFocusRequest(focusRequest)
    }

    @Suppress("DEPRECATION")
    private fun buildFocusRequest(): AudioFocusRequest {
        // Requests lasting focus, and focus changes are delivered to focusChangeListener.
        return AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
            .setAudioAttributes(audioAttributes.unwrap() as AudioAttributes)
            .setOnAudioFocusChangeListener(focusChangeListener)
            .build()
    }

    private val playerListener = object : Player.Listener {
        override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
            listeners.forEach { it.onShuffleModeEnabledChanged(shuffleModeEnabled) }
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            // The incoming playWhenReady is ignored in favour of the wrapper's value. Example: a
            // transient loss while playing leaves the player at false and focusGranted at true, so
            // listeners receive true.
            val isPlaying = this@AudioFocusPlayer.playWhenReady
            listeners.forEach { it.onPlayerStateChanged(isPlaying, playbackState) }
        }

        override fun onTimelineChanged(timeline: Timeline, reason: Int) {
            listeners.forEach { it.onTimelineChanged(timeline, reason) }
        }

        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
            listeners.forEach { it.onPlaybackParametersChanged(playbackParameters) }
        }

        override fun onLoadingChanged(isLoading: Boolean) {
            listeners.forEach { it.onLoadingChanged(isLoading) }
        }

        override fun onPlayerError(error: PlaybackException) {
            listeners.forEach { it.onPlayerError(error) }
        }

        override fun onRepeatModeChanged(repeatMode: Int) {
            listeners.forEach { it.onRepeatModeChanged(repeatMode) }
        }

        override fun onPositionDiscontinuity(reason: Int) {
            listeners.forEach { it.onPositionDiscontinuity(reason) }
        }

        override fun onTracksChanged(tracks: Tracks) {
            listeners.forEach { it.onTracksChanged(tracks) }
        }
    }

    /**
     * Must stay below the playerListener declaration, because Kotlin runs property initializers
     * and init blocks in source order.
     */
    init {
        player.addListener(playerListener)
    }

    override fun addListener(listener: Player.Listener) {
        // Duplicate registrations are ignored, so each listener gets every forwarded event once.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    override fun removeListener(listener: Player.Listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener)
        }
    }
}
