/*
 * Exercises RatingManager, which counts foreground sessions from an AppState stream into
 * preferences and decides whether the review prompt is due. The first two tests drive it directly:
 * comeToForeground pushes Resumed events and waits until the session counter has caught up. Those
 * tests also move the first-start and last-shown timestamps into the past to cross the day
 * thresholds, and a changed app version resets the counters. The last test runs the whole app with
 * a local backend and a bound review service, resuming the kiosk activity to count sessions, and
 * checks that exactly one review request is made.
 */
package com.raltalor.purple.android.inject

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.preference.PreferenceManager
import backend.BackendServer
import com.google.android.play.core.common.PlayCoreDialogWrapperActivity
import com.raltalor.purple.android.PurpleApplication
import com.raltalor.purple.android.config.AppConfig2
import com.raltalor.purple.android.di.tracking.AppState
import com.raltalor.purple.android.di.tracking.ChangeStream
import com.raltalor.purple.android.metadata.MetadataRegistry
import com.raltalor.purple.android.preferences.SharedPreferenceStore
import com.raltalor.purple.android.settings.PersistentSettings
import com.raltalor.purple.android.ui2.PurpleKioskActivity
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import play.PlayReviewStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The review prompt, asked for once both the days and the sessions thresholds are met. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RatingManagerTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The managers built in these tests and the assertions share this store, so the tests can read
     * and write the rating keys directly.
     */
    private val store = SharedPreferenceStore(app.resources, app.getSharedPreferences("rating", Context.MODE_PRIVATE))
    /**
     * Every RatingManager here observes this subject through ChangeStream, so onNext on it counts
     * as the app coming to the foreground.
     */
    private val lifecycle = PublishSubject.create<AppState>()

    /** The app's configuration with the prompt on: first after 2 days and 3 sessions, then 5 days and 4 sessions. */
    private fun config(version: String) = object : AppConfig2(app, PersistentSettings(app, SharedPreferenceStore(app.resources,
            app.getSharedPreferences("app_settings", Context.MODE_PRIVATE))), MetadataRegistry()) {
        override fun isLoggingEnabled() = true
        override fun getGridColumns() = 2
        override fun getTileSize() = 3
        override fun getListColumns() = 5
        override fun getMaxItems() = 4
        // Only the version differs between instances; a different one restarts the cycle.
        override fun getAppVersion() = version
    }

    private fun comeToForeground(times: Int) {
        // One 5-second deadline covers both waits. The first waits until RatingManager has
        // subscribed, because a PublishSubject drops events sent while it has no observers. The
        // second waits until the counter reflects every event sent.
        val end = System.currentTimeMillis() + 5000
        // the rating manager subscribes on an io thread
        while (!lifecycle.hasObservers() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
        }
        // Reading the count before sending lets the wait build on sessions already counted by
        // earlier calls.
        val before = store.getInt("RATING_PREF_SESSIONS", 0)
        repeat(times) { lifecycle.onNext(AppState.Resumed) }
        while (store.getInt("RATING_PREF_SESSIONS", 0) < before + times && System.currentTimeMillis() < end) {
            Thread.sleep(10)
        }
    }

    /**
     * Epoch milliseconds for now minus whole days; for example, daysAgo(3) is 3 × 86,400,000 ms
     * before the current time.
     */
    private fun daysAgo(days: Long) = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days)

    @Test
    fun promptComesOnceBothThresholdsAreMetThenWaitsForTheNextCycle() {
        val rating = RatingManager(store, config("1.0"), ChangeStream { lifecycle })
        comeToForeground(4)
        assertFalse(rating.shouldShowDialog()) // sessions met, but first started today

        // With the first start 3 days back, the 2-day threshold is met. The first call answers yes
        // and the very next one no, so a positive answer records the prompt.
        store.putLong("RATING_PREF_FIRST_START", daysAgo(3))
        assertTrue(rating.shouldShowDialog())
        assertFalse(rating.shouldShowDialog())

        // Five more sessions pass the next threshold of 4, so only the days since the last prompt
        // decide: 4 days are too few and 6 are enough.
        comeToForeground(5)
        store.putLong("RATING_PREF_LAST_SHOWN", daysAgo(4))
        assertFalse(rating.shouldShowDialog()) // 5 days must pass after a prompt
        store.putLong("RATING_PREF_LAST_SHOWN", daysAgo(6))
        assertTrue(rating.shouldShowDialog())
    }

    @Test
    fun newVersionRestartsTheCycle() {
        RatingManager(store, config("1.0"), ChangeStream { lifecycle })
        comeToForeground(4)
        store.putLong("RATING_PREF_FIRST_START", daysAgo(3))

        // Constructing with version 2.0 resets the session counter to 0 at once, so no prompt is
        // due even with the first start 3 days back.
        val updated = RatingManager(store, config("2.0"), ChangeStream { lifecycle })
        assertEquals(0, store.getInt("RATING_PREF_SESSIONS", 0))
        assertFalse(updated.shouldShowDialog())
    }

    @Test
    @Config(application = PurpleApplication::class)
    fun resumingAScreenAsksPlaysReviewOnceTheShippedThresholdsAreMet() = BackendServer.start(8765).use {
        // the device's Play Store, bound as the review library asks for it
        val play = PlayReviewStandIn(app)
        // Binding an intent with this action and package hands out the service, so the review
        // library's requests are recorded in play.requests.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            Intent(PlayReviewStandIn.ACTION).setPackage(PlayReviewStandIn.PACKAGE), ComponentName(PlayReviewStandIn.PACKAGE, "InAppReviewService"), play)
        // In the whole app the rating keys live in the default preferences, not in the file the
        // other tests use.
        val appStore = SharedPreferenceStore(app.resources, PreferenceManager.getDefaultSharedPreferences(app))
        val kiosk = Robolectric.buildActivity(PurpleKioskActivity::class.java).setup()
        fun comeBack() {
            kiosk.pause().stop().restart().resume() // restart starts it again
            // Twenty rounds of idling with 50 ms sleeps, about a second in all, let the session
            // counting and any review request settle.
            repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        }
        repeat(6) { comeBack() } // more sessions than the shipped 5, but started today
        assertEquals(emptyList<String>(), play.requests)

        appStore.putLong("RATING_PREF_FIRST_START", daysAgo(4)) // first started 4 days ago
        comeBack()
        assertEquals(listOf(app.packageName), play.requests)
        // Drains every activity start recorded by the shadow application; the review flow shows
        // itself by starting the dialog wrapper activity.
        val started = generateSequence { shadowOf(app).nextStartedActivity }.mapNotNull { it.component?.className }.toList()
        assertTrue(started.toString(), PlayCoreDialogWrapperActivity::class.java.name in started) // the review flow

        repeat(3) { comeBack() } // the next prompt waits for its days and sessions
        assertEquals(1, play.requests.size)
    }
}
