/*
 * Plays one audio stream at a time as an Android bound service, with ExoPlayer wrapped in an
 * AudioFocusPlayer that is handed the audio attributes and the system AudioManager. Player state
 * and error callbacks are folded into an immutable Status, which is pushed to subscribers only
 * when it changes. A media session wired to the same player reports playback state back into the
 * service, and that drives the foreground notification and a receiver that pauses when output
 * becomes noisy. Clients bind through ServiceBinder, call start, play, pause, seekTo or stop, and
 * observe statusUpdates plus a progress stream polled every half second.
 */
package com.raltalor.purple.android.media.audio

import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.net.Uri
import android.os.Binder
import android.os.IBinder
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat

import androidx.core.app.NotificationManagerCompat
import androidx.media.AudioAttributesCompat
import androidx.media.session.MediaButtonReceiver

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.HttpDataSource

import com.raltalor.purple.android.media.audio.BackgroundAudioService.PlaybackError
import com.raltalor.purple.android.media.audio.BackgroundAudioService.PlaybackErrorCode
import com.raltalor.purple.android.media.audio.BackgroundAudioService.PlaybackState
import com.raltalor.purple.android.media.audio.BackgroundAudioService.Progress
import com.raltalor.purple.android.media.audio.BackgroundAudioService.Status
import com.raltalor.purple.android.resourceids.StringIds

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

import java.net.HttpURLConnection
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import mu.KLogging

class DefaultBackgroundAudioService : Service(), BackgroundAudioService {

    companion object : KLogging() {
        /**
         * The same id is used by startForeground and notify, so each call replaces the one media
         * notification instead of adding another.
         */
        private const val NOTIFICATION_ID = 45881

        /**
         * Returns an explicit intent naming this service, usable both to bind and to start it.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, DefaultBackgroundAudioService::class.java)
        }
    }

    /**
     * Music content with media usage, passed to AudioFocusPlayer together with the AudioManager.
     */
    private val audioAttributes: AudioAttributesCompat = AudioAttributesCompat.Builder().run {
        setContentType(AudioAttributesCompat.CONTENT_TYPE_MUSIC)
        setUsage(AudioAttributesCompat.USAGE_MEDIA)
        build()
    }

    /**
     * Built on the first read of player. In practice that first read is setPlayer in onCreate,
     * after the service Context is attached, which getSystemService requires.
     */
    private val playerLazy = lazy {
        AudioFocusPlayer(
            audioAttributes,
            getSystemService(AUDIO_SERVICE) as AudioManager,
            SimpleExoPlayer.Builder(this@DefaultBackgroundAudioService).build()
        ).apply {
            addListener(object : PlayerListenerAdapter() {
                override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                    logger.trace { "onPlayerStateChanged{playWhenReady=$playWhenReady, playbackState=$playbackState}" }
                    // Each new Status is copied from the current one. For example, STATE_IDLE with
                    // no recorded error wipes the url and names to NONE, but with an error it
                    // keeps them and shows ERROR, so a failure is not erased by the idle state
                    // that comes with it.
                    val updated = when (playbackState) {
                        Player.STATE_IDLE ->
                            if (status.error == null) {
                                status.copy(
                                    url = null,
                                    displayName = null,
                                    displayUrl = null,
                                    playbackState = PlaybackState.NONE,
                                    error = null
                                )
                            } else {
                                status.copy(playbackState = PlaybackState.ERROR)
                            }

                        Player.STATE_BUFFERING -> {
                            status.copy(playbackState = PlaybackState.LOADING)
                        }

                        Player.STATE_READY -> {
                            // READY with playWhenReady true maps to PLAYING; false means prepared
                            // or paused and maps to READY.
                            if (playWhenReady) {
                                status.copy(playbackState = PlaybackState.PLAYING)
                            } else {
                                status.copy(playbackState = PlaybackState.READY)
                            }
                        }

                        // The end of the track is reported as READY; there is no separate finished
                        // state.
                        Player.STATE_ENDED -> {
                            status.copy(playbackState = PlaybackState.READY)
                        }

                        else -> {
                            status.copy(
                                url = null,
                                displayName = null,
                                displayUrl = null,
                                playbackState = PlaybackState.NONE,
                                error = null
                            )
                        }
                    }
                    // Clears the play request at the end, so the player is not left flagged to
                    // play once the track has finished. updated was already computed from the old
                    // status.
                    if (playbackState == Player.STATE_ENDED) {
                        player.playWhenReady = false
                    }
                    // The setter drops the assignment when updated equals the current status.
                    status = updated
                }

                override fun onPlayerError(error: ExoPlaybackException) {
                    logger.error { "onPlayerError -> $error" }
                    // Turns ExoPlayer's error type into a PlaybackError. Example: an HTTP 404
                    // becomes NOT_FOUND, other HTTP codes become UNKNOWN, and an HTTP failure
                    // caused by UnknownHostException becomes NETWORK.
                    val playbackError = when (error.type) {
                        ExoPlaybackException.TYPE_SOURCE -> {
                            val source = error.sourceException
                            // InvalidResponseCodeException is a subclass of
                            // HttpDataSourceException, so it must be matched first, or response
                            // codes would never be examined.
                            val code = when (source) {
                                is HttpDataSource.InvalidResponseCodeException -> {
                                    when (source.responseCode) {
                                        HttpURLConnection.HTTP_NOT_FOUND -> PlaybackErrorCode.NOT_FOUND
                                        else -> PlaybackErrorCode.UNKNOWN
                                    }
                                }

                                is HttpDataSource.HttpDataSourceException -> {
                                    when (source.cause) {
                                        is UnknownHostException -> PlaybackErrorCode.NETWORK
                                        else -> PlaybackErrorCode.UNKNOWN
                                    }
                                }

                                else -> PlaybackErrorCode.UNKNOWN
                            }
                            // orEmpty turns a null exception message into an empty string.
                            PlaybackError(code, error.sourceException.message.orEmpty())
                        }

                        ExoPlaybackException.TYPE_RENDERER -> {
                            PlaybackError(PlaybackErrorCode.UNKNOWN, error.rendererException.message.orEmpty())
                        }

                        ExoPlaybackException.TYPE_UNEXPECTED -> {
                            PlaybackError(PlaybackErrorCode.UNKNOWN, error.unexpectedException.message.orEmpty())
                        }

                        ExoPlaybackException.TYPE_REMOTE -> {
                            PlaybackError(PlaybackErrorCode.NETWORK, error.unexpectedException.message.orEmpty())
                        }

                        else -> PlaybackError(PlaybackErrorCode.UNKNOWN, "Unknown type ${error.type}")
                    }
                    // Keeps the url and display fields, so an ERROR status still names what
                    // failed. The recorded error also makes the later STATE_IDLE branch keep
                    // ERROR.
                    status = status.copy(
                        playbackState = PlaybackState.ERROR,
                        error = playbackError
                    )
                }
            })
        }
    }

    private val binder = ServiceBinder()

    /**
     * Status supports copy, so it is a data class and the inequality check compares field by
     * field. Identical updates therefore emit nothing.
     */
    override var status = Status()
        private set(value) {
            if (value != field) {
                field = value
                playbackStateSubject.onNext(status)
            }
        }
    /**
     * A PublishSubject replays nothing, so a new subscriber sees only later changes and should
     * read status for the current value.
     */
    private val playbackStateSubject = PublishSubject.create<Status>()
    /**
     * Holds the last playback rate set, returned by playbackRate; 1 means normal speed.
     */
    private var volume = 1f
    private val player: ExoPlayer
        get() = playerLazy.value
    /**
     * True only between startForeground and the demotion in SessionCallback, so the service
     * demotes once rather than on every non-active state.
     */
    private var foreground = false

    private lateinit var becomingNoisyReceiver: BecomingNoisyReceiver
    private lateinit var notificationManager: NotificationManagerCompat
    private lateinit var notificationBuilder: MediaNotificationHelper
    private lateinit var mediaSession: MediaSessionCompat

    override fun onCreate() {
        super.onCreate()

        // Tapping the session UI opens the app's launch activity.
        val sessionActivityPendingIntent = PendingIntent.getActivity(
            this,
            0,
            packageManager?.getLaunchIntentForPackage(packageName),
            0
        )

        mediaSession = MediaSessionCompat(this, "MusicService").apply {
            setSessionActivity(sessionActivityPendingIntent)
            // An active session is required to receive media button events.
            isActive = true
        }

        // The service observes its own session through a controller, so state published by
        // MediaSessionConnector comes back to SessionCallback.
        val controller = MediaControllerCompat(this, mediaSession)
        controller.registerCallback(SessionCallback())
        notificationBuilder = MediaNotificationHelper(this)
        notificationManager = NotificationManagerCompat.from(this)

        // Built with the session token, so a noisy-output pause goes through the session's
        // transport controls rather than straight to the player.
        becomingNoisyReceiver = BecomingNoisyReceiver(this, mediaSession.sessionToken)
        val mediaSessionConnector = MediaSessionConnector(mediaSession)
        // Forces the lazy player to be created, and lets the session publish its state and forward
        // transport commands to it.
        mediaSessionConnector.setPlayer(player)
    }

    /**
     * The session is deactivated and released before the player; after release the player must not
     * be touched.
     */
    override fun onDestroy() {
        mediaSession.run {
            isActive = false
            release()
        }
        player.stop()
        player.release()
    }

    override fun onBind(intent: Intent?): IBinder {
        return binder
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Forwards media button intents delivered via startService to the session; intent is
        // nullable here.
        MediaButtonReceiver.handleIntent(mediaSession, intent)
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onTaskRemoved(rootIntent: Intent) {
        super.onTaskRemoved(rootIntent)
        // Stops the service when the user removes the app's task.
        stopSelf()
    }

    /**
     * Passing true also removes the notification; used once the session reaches STATE_NONE.
     */
    private fun removeForeground() {
        @Suppress("DEPRECATION")
        stopForeground(true)
    }

    override fun setPlaybackRate(value: Float) {
        // Clamped to the 0.5 to 2.0 range, e.g. 3.0 becomes 2.0 and 0.25 becomes 0.5. The clamped
        // value is what playbackRate later returns.
        val safeValue = value.coerceIn(0.5f, 2.0f)
        player.setPlaybackParameters(PlaybackParameters(safeValue))
        volume = safeValue
    }

    override val playbackRate: Float
        get() = volume

    override fun play() {
        player.playWhenReady = true
    }

    override fun pause() {
        player.playWhenReady = false
    }

    /**
     * Clears the play request, stops, and empties the playlist with position reset so nothing can
     * resume. The status is then reset directly, without waiting for the listener.
     */
    override fun stop() {
        pause()
        player.stop()
        player.setMediaItems(emptyList(), true)
        status = status.copy(
            url = null,
            displayName = null,
            displayUrl = null,
            playbackState = PlaybackState.NONE,
            error = null
        )
    }

    override fun seekTo(time: Long) {
        player.seekTo(time)
    }

    /**
     * Publishes LOADING with the new url before any player work, so subscribers see the switch at
     * once. Clearing error makes the next idle state wipe the fields instead of keeping a stale
     * failure.
     */
    override fun start(displayName: String, displayUrl: String, url: String) {
        status = status.copy(
            playbackState = PlaybackState.LOADING,
            url = url,
            displayUrl = displayUrl,
            displayName = displayName,
            error = null
        )
        val bandwidthMeter = DefaultBandwidthMeter.Builder(applicationContext).build()
        val userAgentApp = System.getProperty("http.agent")
        val userAgent =
            "PKAndroid/${application.getString(StringIds.userAgentVersion)} $userAgentApp"
        // Each start builds a fresh OkHttpClient and data source chain carrying the composed user
        // agent.
        val httpDataSourceFactory = OkHttpDataSourceFactory(OkHttpClient(), userAgent)
        // Serves local URIs itself and hands http and https to the OkHttp factory, with bandwidth
        // metering attached.
        val dataSourceFactory = DefaultDataSourceFactory(this, bandwidthMeter, httpDataSourceFactory)
        val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(url)))

        // Replaces whatever was loaded, starts preparing, and asks to play as soon as enough is
        // buffered.
        player.setMediaSource(mediaSource)
        player.prepare()
        player.playWhenReady = true
    }

    /**
     * hide() exposes the subject only as an Observable, so callers cannot push values into it.
     */
    override val statusUpdates: Observable<Status>
        get() = playbackStateSubject.hide()

    override val progress: Progress
        get() = when (player.getPlaybackState()) {
            Player.STATE_BUFFERING, Player.STATE_READY, Player.STATE_ENDED -> Progress(
                currentTime = coercePosition(player.getCurrentPosition(), player.getDuration()),
                duration = getDurationOrUnknown(player.getDuration()),
                bufferedTime = player.bufferedPosition
            )
            else -> Progress(0, bufferedTime = player.bufferedPosition)
        }

    /**
     * Each read builds a new timer that emits immediately and then every 500 ms on the main
     * thread. A Progress equal to the previous one is dropped.
     */
    override val progressUpdates: Observable<Progress>
        get() = Observable.interval(0, 500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .map { progress }.distinctUntilChanged()

    /**
     * An unset duration means the length is unknown, so there is no bound to clamp the position
     * to.
     */
    private fun coercePosition(currentPosition: Long, duration: Long): Long {
        return if (duration != C.TIME_UNSET) {
            currentPosition.coerceAtMost(duration)
        } else currentPosition
    }

    /**
     * Maps ExoPlayer's unset marker to -1 for callers.
     */
    private fun getDurationOrUnknown(duration: Long): Long {
        return if (duration == C.TIME_UNSET) -1L else duration
    }

    /**
     * Pauses playback when Android broadcasts that audio output is becoming noisy, such as
     * headphones being unplugged.
     */
    private class BecomingNoisyReceiver(
        private val context: Context,
        sessionToken: MediaSessionCompat.Token
    ) : BroadcastReceiver() {
        /**
         * The flag makes register and unregister idempotent; unregistering a receiver that was
         * never registered throws on Android.
         */
        private var registered = false
        private val filter: IntentFilter = IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY)
        private val controller = MediaControllerCompat(context, sessionToken)
        fun register() {
            if (!registered) {
                context.registerReceiver(this, filter)
                registered = true
            }
        }

        fun unregister() {
            if (registered) {
                context.unregisterReceiver(this)
                registered = false
            }
        }

        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == AudioManager.ACTION_AUDIO_BECOMING_NOISY) {
                controller.transportControls.pause()
            }
        }
    }

    /**
     * Reacts to session state: an active state promotes the service to the foreground, and
     * anything else demotes it once.
     */
    private inner class SessionCallback : MediaControllerCompat.Callback() {
        override fun onPlaybackStateChanged(state: PlaybackStateCompat?) {
            state?.let {
                when (state.state) {
                    PlaybackStateCompat.STATE_PAUSED,
                    PlaybackStateCompat.STATE_PLAYING,
                    PlaybackStateCompat.STATE_BUFFERING -> {
                        // Paused counts as active, so the notification stays in the foreground
                        // while paused. Repeated startForeground calls refresh it with the current
                        // status.
                        becomingNoisyReceiver.register()
                        startForeground(
                            NOTIFICATION_ID,
                            notificationBuilder.buildNotification(
                                status,
                                mediaSession.sessionToken
                            )
                        )
                        foreground = true
                    }
                    else -> {
                        // Reached for stopped, none, error and any other non-active state.
                        becomingNoisyReceiver.unregister()
                        if (foreground) {
                            // Demotes the service but keeps the notification. At NONE it is then
                            // removed; otherwise it is re-posted so it can be dismissed and shows
                            // the current status.
                            @Suppress("DEPRECATION")
                            stopForeground(false)
                            if (state.state == PlaybackStateCompat.STATE_NONE) {
                                removeForeground()
                            } else {
                                notificationManager.notify(
                                    NOTIFICATION_ID,
                                    notificationBuilder.buildNotification(
                                        status,
                                        mediaSession.sessionToken
                                    )
                                )
                            }
                            foreground = false
                        }
                    }
                }
            }
        }
    }

    /**
     * Hands bound clients the service instance itself, so they call its methods directly.
     */
    inner class ServiceBinder : Binder(), BackgroundAudioService.Binder {
        override val service: DefaultBackgroundAudioService
            get() = this@DefaultBackgroundAudioService
    }
}
