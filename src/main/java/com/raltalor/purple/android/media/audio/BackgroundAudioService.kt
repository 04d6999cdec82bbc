/*
 * Declares a playback contract where status and progress are each offered twice, as a current
 * value and as an Observable of updates. The nested Binder, an IBinder, hands the service instance
 * to bound clients. Status, Progress and the error types are immutable data classes, each
 * describing one snapshot.
 */
package com.raltalor.purple.android.media.audio

import android.os.IBinder
import io.reactivex.Observable

/**
 * The members the media bridge calls: start plays url (shown as displayName and displayUrl), and
 * the status and progress are readable now and as streams.
 */
interface BackgroundAudioService {

    val statusUpdates: Observable<Status>
    val status: Status
    fun start(displayName: String, displayUrl: String, url: String)
    fun play()
    fun pause()
    fun stop()
    fun setPlaybackRate(rate: Float)
    val playbackRate: Float
    fun seekTo(timeMs: Long)
    val progressUpdates: Observable<Progress>
    val progress: Progress

    interface Binder : IBinder {
        val service: BackgroundAudioService
    }

    /**
     * displayUrl defaults to url when not given, because a default may refer to an earlier
     * parameter.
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
     * A duration of -1 is the default, distinct from the 0 defaults of the current and buffered
     * times.
     */
    data class Progress(
        val currentTime: Long = 0,
        val duration: Long = -1,
        val bufferedTime: Long = 0
    )

}
