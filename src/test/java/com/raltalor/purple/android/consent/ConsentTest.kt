/*
 * Exercises three consent platforms: the one named in the app manifest, the default one that
 * follows the tracking setting, and the fallback used when a named platform class cannot be
 * loaded. Each emission of consentChanges is turned into the current status of one vendor, so the
 * tests compare sequences of statuses rather than the emitted values. Work launched on the main
 * dispatcher advances only when Robolectric idles the main looper, so idleUntil alternates idling
 * with short sleeps until a condition holds. The page test drives the privacy manager through a
 * kiosk page's JavaScript bridge and checks that the app's single tracker follows the granted
 * consent.
 */
package com.raltalor.purple.android.consent

import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.raltalor.purple.android.cmp.ConsentManagementPlatformFactory
import com.raltalor.purple.android.PurpleApplication
import com.raltalor.purple.android.cmp.DefaultConsentManagementPlatform
import com.raltalor.purple.android.cmp.PrivacyManagerDialogFragment
import com.raltalor.purple.android.cmp.sourcepoint.SourcePointCMP
import com.raltalor.purple.android.core.R
import com.raltalor.purple.android.preferences.SharedPreferenceStore
import com.raltalor.purple.android.presenter.storytelling.AnsweringWebView
import com.raltalor.purple.android.settings.PersistentSettings
import com.raltalor.purple.android.ui2.KioskPage
import com.raltalor.purple.android.ui2.all
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConsentTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * The default platform reads the tracking flag from these settings, and the factory receives
     * them as well.
     */
    private val settings = PersistentSettings(app, SharedPreferenceStore(app.resources, app.getSharedPreferences("app_settings", 0)))
    private val vendor = "vendor-analytics"

    /** Runs the main looper until [done] holds, while background work finishes. */
    private fun idleUntil(done: () -> Boolean) {
        // At most 200 rounds of idling plus a 10 ms sleep, about two seconds in all, before the
        // wait fails.
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun manifestPlatformGrantsAndRevokesConsentReachingListeners() {
        val cmp = ConsentManagementPlatformFactory(app, settings).createConsentManagementPlatform()
        assertTrue(cmp is SourcePointCMP)
        // Coroutines launched in this scope run only while the main looper is idled, which is why
        // every step below waits through idleUntil.
        val main = CoroutineScope(Dispatchers.Main)
        val seen = mutableListOf<ConsentStatus>()
        // The first emission arrives before any change and records NOT_GRANTED. The grant and the
        // reject below add the other two entries.
        main.launch { cmp.consentChanges().collect { seen += cmp.getConsentStatus(vendor) } }
        idleUntil { seen.isNotEmpty() }

        var granted: Result<Unit>? = null
        main.launch { granted = runCatching { cmp.grantConsent(vendor) } }
        idleUntil { granted != null }
        assertTrue(granted!!.isSuccess)
        var unknown: Result<Unit>? = null
        // Granting consent for an unknown vendor fails with IllegalArgumentException, and its
        // status is expected to stay UNKNOWN at the end.
        main.launch { unknown = runCatching { cmp.grantConsent("no-such-vendor") } }
        idleUntil { unknown != null }
        assertTrue(unknown!!.exceptionOrNull() is IllegalArgumentException)

        var privacyManager: View? = null
        // Only ShowView events are kept. Their view holds the manager's buttons as direct
        // children, which the next line walks by index.
        main.launch { cmp.showPrivacySettings().collect { if (it is ConsentScreenEvent.ShowView) privacyManager = it.view } }
        idleUntil { privacyManager != null }
        val buttons = (privacyManager as ViewGroup).let { group -> (0 until group.childCount).map { group.getChildAt(it) } }
        buttons.filterIsInstance<Button>().first { it.text == "Reject all" }.performClick()
        // The three entries are the initial status, the grant and the reject caused by the click.
        idleUntil { seen.size == 3 }
        // Cancelling the scope stops both collectors before the assertions read the collected
        // list.
        main.cancel()

        assertEquals(listOf(ConsentStatus.NOT_GRANTED, ConsentStatus.GRANTED, ConsentStatus.NOT_GRANTED), seen)
        assertEquals(ConsentStatus.UNKNOWN, cmp.getConsentStatus("no-such-vendor"))
    }

    @Test
    @Config(application = PurpleApplication::class, shadows = [AnsweringWebView::class])
    fun thePagesPrivacyManagerAnswersOnceClosedAndTheAppsTrackerFollowsTheConsent() = KioskPage().use { kiosk ->
        val tracker = kiosk.app.trackingManagerProvider.get().trackers.single()
        assertFalse(tracker.isEnabled)
        // The bridge answer must name the call id returned here once the manager closes.
        val call = kiosk.send("_consent", "showPrivacyManager")
        var accept: Button? = null // the platform's view, once the manager shows it
        idleUntil {
            accept = kiosk.activity.supportFragmentManager.fragments.filterIsInstance<PrivacyManagerDialogFragment>().firstOrNull()
                ?.view?.all()?.filterIsInstance<Button>()?.firstOrNull { it.text == "Accept all" }
            accept != null
        }
        accept!!.performClick()

        // The page's callback fires only after Accept all has closed the dialog, and it is
        // addressed by the call id.
        assertEquals("window.purple._callCallbackWithResult('$call');", kiosk.answer(call))
        // The tracker switches on some time after the accept, so it is awaited rather than read at
        // once.
        idleUntil { tracker.isEnabled }
        // After Accept all, getConsent over the bridge reports a grant for the google_firebase
        // vendor.
        assertTrue(kiosk.call("_consent", "getConsent", """{"vendorId":"google_firebase"}""").contains(""""vendorGrant":true"""))
    }

    @Test
    fun defaultPlatformFollowsTheTrackingSetting() = runBlocking {
        val cmp = DefaultConsentManagementPlatform(app, settings)
        // Before the tracking setting is changed, the default platform reports GRANTED.
        assertEquals(ConsentStatus.GRANTED, cmp.getConsentStatus(vendor))

        val seen = mutableListOf<ConsentStatus>()
        val listener = launch { cmp.consentChanges().collect { seen += cmp.getConsentStatus(vendor) } }
        yield()
        val trackingKey = app.getString(R.string.tracking_enabled_key)
        settings.setBooleanSetting(trackingKey, false)
        yield()
        // The unrelated key and the switch back to true are not separated by a yield. Since only
        // two statuses are expected, the unrelated key must not add an entry of its own.
        settings.setStringSetting("unrelated", "x")
        settings.setBooleanSetting(trackingKey, true)
        yield()
        listener.cancel()

        assertEquals(listOf(ConsentStatus.NOT_GRANTED, ConsentStatus.GRANTED), seen)
        // grantConsent is expected to fail on the default platform, whose consent comes from the
        // tracking setting.
        assertFalse(runCatching { cmp.grantConsent(vendor) }.isSuccess)
    }

    @Test
    fun anUnloadablePlatformFallsBackToTheDefault() {
        val metaData = Bundle()
        // Replaces the package's manifest metadata with this bundle, so the factory reads a
        // platform class name that cannot be loaded.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData = metaData
        metaData.putString("com.raltalor.purple.android.consent.ConsentManagementPlatform", "com.example.NoSuchPlatform")

        val factory = ConsentManagementPlatformFactory(app, settings)
        assertTrue(factory.createConsentManagementPlatform() is DefaultConsentManagementPlatform)
        // The factory reports that no custom platform was loaded after it fell back to the
        // default.
        assertFalse(factory.customPlatformLoaded)
    }
}
