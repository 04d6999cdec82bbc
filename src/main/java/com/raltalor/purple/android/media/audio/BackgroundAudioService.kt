package com.raltalor.purple.android.media.audio

import android.os.IBinder
import io.reactivex.p

interface BackgroundAudioService {

    fun statusChanges(): p<Status>
    fun getStatus(): Status
    fun loadMedia(url: String, displayName: String, displayUrl: String)
    fun play()
    fun pause()
    fun stop()
    fun setVolume(volume: Float)
    fun getVolume(): Float
    fun seekTo(timeMs: Long)
    fun progressChanges(): p<Progress>
    fun getProgress(): Progress

    interface ServiceBinder : IBinder {
        fun getService(): BackgroundAudioService
    }

    /**
     * displayUrl falls back to url when it is not given.
     */
    data class Status(
        val url: String? = null,
        val displayName: String? = null,
        val displayUrl: String? = url,
        val playbackState: PlaybackState = PlaybackState.NONE,
        val error: PlaybackError? = null
    )

    enum class PlaybackState {
        NONE,
        LOADING,
        READY,
        PLAYING,
        ERROR
    }

    data class PlaybackError(
        val code: PlaybackErrorCode,
        val message: String
    )

    enum class PlaybackErrorCode {
        NETWORK,
        NOT_FOUND,
        UNKNOWN
    }

    /**
     * A duration of -1 means it is not known yet; all times are in milliseconds, matching seekTo.
     */
    data class Progress(
        val currentTime: Long = 0,
        val duration: Long = -1,
        val bufferedTime: Long = 0
    )

}
