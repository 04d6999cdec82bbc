/*
 * Plays audio through DefaultBackgroundAudioService bound in-process, fetching media over HTTP
 * from a BackendServer started for each test. It checks both the current status and the sequence
 * of playback states relayed on statusUpdates. bind records every relayed state in a copy-on-write
 * list and keeps it in trace, so waitUntil can print it when a condition never comes true.
 */
package com.raltalor.purple.android.media.audio

import android.app.Application
import android.os.Looper
import backend.BackendServer
import backend.MediaRoute
import com.raltalor.purple.android.media.audio.BackgroundAudioService.PlaybackErrorCode
import com.raltalor.purple.android.media.audio.BackgroundAudioService.PlaybackState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BackgroundAudioServiceTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    /** Binds the service as the media bridge does and records the status states it relays. */
    private fun bind(): Pair<BackgroundAudioService, List<PlaybackState>> {
        // The service is created through Robolectric, and the Binder returned by onBind gives the
        // BackgroundAudioService the tests drive.
        val service = Robolectric.buildService(DefaultBackgroundAudioService::class.java).create().get()
        val audio = (service.onBind(DefaultBackgroundAudioService.createIntent(app)) as BackgroundAudioService.Binder).service
        val states = CopyOnWriteArrayList<PlaybackState>()
        // Only the playbackState of each update is kept, in arrival order.
        audio.statusUpdates.subscribe { states += it.playbackState }
        trace = states
        return audio to states
    }

    /**
     * Typed as List<*> so waitUntil can print whichever list bind stored last.
     */
    private var trace: List<*> = emptyList<Any>()

    private fun waitUntil(condition: () -> Boolean) {
        // Loops until the condition holds or 60 s of real time have passed, advancing the main
        // looper's clock 10 ms per round. The final assertTrue evaluates the condition once more,
        // so success in the last moment still passes.
        val end = System.currentTimeMillis() + 60000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(5)
        }
        assertTrue(trace.toString(), condition())
    }

    @Test
    fun playsMediaFromTheBackendAndReportsEachStep() {
        BackendServer.start(0).use { backend ->
            val (audio, states) = bind()
            val url = backend.baseUrl + MediaRoute.PATH
            audio.start("Episode", "https://example.org/episode", url)
            // LOADING must be the first relayed state after start.
            assertEquals(PlaybackState.LOADING, states.first())
            // the states the bridge relays, not the current one: a short clip may end between polls
            waitUntil { PlaybackState.PLAYING in states }
            assertEquals("Episode", audio.status.displayName)
            assertEquals(url, audio.status.url)

            audio.pause()
            // A paused player is reported as READY.
            waitUntil { audio.status.playbackState == PlaybackState.READY }
            audio.seekTo(500)
            // The seek is awaited through progress; the media MediaRoute serves reports a duration
            // of 1000 ms.
            waitUntil { audio.progress.currentTime == 500L }
            assertEquals(1000L, audio.progress.duration)
            // A requested rate of 3 is read back as 2.
            audio.setPlaybackRate(3f)
            assertEquals(2f, audio.playbackRate)
            // Only states relayed after this point count, so the PLAYING from before the pause
            // cannot satisfy the wait.
            val relayed = states.size
            audio.play()
            waitUntil { PlaybackState.PLAYING in states.drop(relayed) }

            audio.stop()
            // stop acts at once: the status is reset to NONE with no URL, and NONE is also the
            // last relayed state.
            assertEquals(PlaybackState.NONE, audio.status.playbackState)
            assertNull(audio.status.url)
            assertEquals(PlaybackState.NONE, states.last())
        }
    }

    @Test
    fun aMissingFileIsReportedAsNotFound() {
        BackendServer.start(0).use { backend ->
            val (audio, states) = bind()
            // A path the backend does not serve must end in ERROR with the NOT_FOUND code, and
            // ERROR must be the last state relayed.
            audio.start("Gone", "https://example.org/gone", backend.baseUrl + "media/gone.wav")
            waitUntil { audio.status.playbackState == PlaybackState.ERROR }
            assertEquals(PlaybackErrorCode.NOT_FOUND, audio.status.error?.code)
            assertEquals(PlaybackState.ERROR, states.last())
        }
    }
}
