/*
 * Checks the settings screen as `SettingsActivity` shows it, with a web view shadow that can
 * answer bridge calls. A privacy setting opened from the kiosk page leads to the privacy manager
 * dialog. The tracking switch and the issue-cleanup count keep their values across freshly built
 * screens and update the kiosk router. Deleting downloads on the screen, after confirming in its
 * dialog, removes the issue from the kiosk page's local issue list.
 */
package com.raltalor.purple.android.ui.settings

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.preference.Preference
import backend.BackendServer
import com.raltalor.purple.android.R
import com.raltalor.purple.android.cmp.PrivacyManagerDialogFragment
import com.raltalor.purple.android.presenter.storytelling.AnsweringWebView
import com.raltalor.purple.android.presenter.storytelling.Reader
import com.raltalor.purple.android.presenter.storytelling.callBridge
import com.raltalor.purple.android.presenter.storytelling.idleUntil
import com.raltalor.purple.android.ui2.KioskPage
import com.raltalor.purple.android.ui2.PurpleKioskActivity
import com.raltalor.purple.android.ui2.all
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The settings screen as the app opens it: the tracking opt-in and the issue-cleanup count are stored and shown again;
 * the downloads are deleted from it; its privacy settings open the consent platform's privacy manager.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [AnsweringWebView::class])
class SettingsScreenTest {

    /**
     * Each call builds a new activity and idles until its content fragment is attached, so a value
     * read from the returned screen comes from storage, not from the last screen's state.
     */
    private fun screen(): StorageSettingsFragment {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity.supportFragmentManager.findFragmentById(R.id.content_frame) as StorageSettingsFragment
    }

    /**
     * Because this builds a new screen every time, checking the switch here shows the stored value
     * after each click.
     */
    private fun trackingSwitch(): TrackingPreference = screen().let { it.findPreference(it.getString(R.string.tracking_enabled_key))!! }

    /** The web view of a page with the catalog bridge, as the kiosk screen shows it. */
    private fun View.catalogPage(): WebView? = all().filterIsInstance<WebView>().firstOrNull { shadowOf(it).getJavascriptInterface("_catalog") != null }

    @Test
    fun privacySettingsOpenedFromTheKioskShowThePrivacyManager() = KioskPage().use { kiosk ->
        kiosk.call("_app", "performActionUrl", """{"actionUrl":"purple://app/settings/open"}""")
        // The settings activity is built from the intent the kiosk activity started for the action
        // URL.
        val settings = Robolectric.buildActivity(SettingsActivity::class.java, shadowOf(kiosk.activity).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val screen = settings.supportFragmentManager.findFragmentById(R.id.content_frame) as StorageSettingsFragment
        val privacy: Preference = screen.findPreference(screen.getString(R.string.preference_key_consent_platform))!!
        assertTrue(privacy.isVisible)
        privacy.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(settings.supportFragmentManager.fragments.any { it is PrivacyManagerDialogFragment })
    }

    @Test
    fun trackingOptInAndCleanupCountAreStored() {
        BackendServer.start(8765).use { // the port of managerBaseUrl in res/values/config.xml, which the app starts with
            // the manifest's consent platform is a custom one, so nothing stores the opt-in before the user
            // does (only the default platform seeds it) and the switch shows the stored setting's default, off
            val tracking = trackingSwitch()
            assertFalse(tracking.isChecked)
            tracking.performClick()
            // The click writes true through the preference's data store under the switch's key.
            assertTrue(tracking.preferenceDataStore!!.getBoolean(tracking.key, false))
            assertTrue(trackingSwitch().isChecked)
            trackingSwitch().performClick()
            assertFalse(trackingSwitch().isChecked)

            val settings = screen()
            val count: IssueCleanupIssueCountPreference = settings.findPreference(settings.getString(R.string.ISSUE_CLEANUP_MAX_ISSUES))!!
            // Setting the text updates both the summary and the kiosk router's maximum issue
            // count, here 3.
            count.text = "3"
            assertEquals("3", count.summary)
            assertEquals(3, settings.kioskContext.kioskRouter.maxIssueCount)
        }
    }

    @Test
    fun downloadsDeletedOnTheScreenAreGoneFromTheKioskPage() = Reader("iss-stories-1").use { reader ->
        val kiosk = Robolectric.buildActivity(PurpleKioskActivity::class.java).setup().get().window.decorView
        assertTrue(idleUntil { kiosk.catalogPage() != null })
        val page = kiosk.catalogPage()!!
        assertTrue(page.callBridge("_catalog", "getLocalIssues").contains(""""id":"iss-stories-1""""))

        // one storage here: its choice stays hidden, the delete entry shows
        val settings = screen()
        // With only one storage, there is nothing to choose, so the storage choice stays hidden.
        assertFalse(settings.findPreference<Preference>(settings.getString(R.string.preference_key_storage))!!.isVisible)
        assertTrue(settings.findPreference<Preference>(settings.getString(R.string.preference_key_delete))!!.isShown)
        val delete = settings.requireView().findViewById<Button>(R.id.delete_button)!!
        // The delete button only becomes enabled after some idling, so the test polls before
        // clicking it.
        assertTrue(idleUntil { delete.isEnabled })
        delete.performClick()
        assertTrue(idleUntil { ShadowDialog.getLatestDialog() is AlertDialog })
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The catalog bridge is asked again on each poll until the issue no longer appears in its
        // local issues.
        assertTrue(idleUntil { !page.callBridge("_catalog", "getLocalIssues").contains("iss-stories-1") })
    }
}
