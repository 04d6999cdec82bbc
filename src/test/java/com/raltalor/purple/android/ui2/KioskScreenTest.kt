/*
 * Starts PurpleKioskActivity with a local server and checks the onboarding that the kiosk fragment
 * shows first. The onboarding PurpleWebView is expected to load feedbackUrl and carry the six page
 * bridges. Its _onboarding bridge closes it, and the kiosk page is loaded in a WebFragment. A
 * second activity built afterwards must not show onboarding again, so the closed state outlives
 * the first activity.
 */
package com.raltalor.purple.android.ui2

import android.os.Looper
import backend.BackendServer
import com.raltalor.purple.android.R
import com.raltalor.purple.android.ui.onboarding.OnboardingFragment
import com.raltalor.purple.android.ui.onboarding.OnboardingJsBridge
import com.raltalor.purple.android.ui.web.PurpleWebView
import com.raltalor.purple.android.ui.web.WebFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The kiosk screen as the app starts it: its onboarding page in PurpleWebView, shown once, then the
 * configured kiosk page.
 */
@RunWith(RobolectricTestRunner::class)
class KioskScreenTest {

    /**
     * Ten rounds of idling the main looper and sleeping 100 ms give background work about a second
     * to post back.
     */
    private fun settle() = repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100) }

    /**
     * Builds a new activity on each call; single() throws unless exactly one PurpleKioskFragment
     * was added.
     */
    private fun kioskChildren(): List<Any> {
        val activity = Robolectric.buildActivity(PurpleKioskActivity::class.java).setup().get()
        settle()
        val kiosk = activity.supportFragmentManager.fragments.filterIsInstance<PurpleKioskFragment>().single()
        return kiosk.childFragmentManager.fragments
    }

    @Test
    fun onboardingPageWithItsBridgesIsShownOnceThenClosedByItsBridgeForTheKioskPage() {
        BackendServer.start(0).use {
            val onboarding = kioskChildren().filterIsInstance<OnboardingFragment>().single()
            val web = shadowOf(onboarding.requireView().findViewById<PurpleWebView>(R.id.onboardingWebView))
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.feedbackUrl), web.lastLoadedUrl)
            for (name in listOf("_catalog", "_store", "_content", "_state", "_purple", "_app")) {
                assertNotNull(name, web.getJavascriptInterface(name))
            }

            // Taken before closing, because requireParentFragment throws once the onboarding
            // fragment has been removed.
            val kiosk = onboarding.requireParentFragment()
            (web.getJavascriptInterface("_onboarding") as OnboardingJsBridge).closeOnboarding(false)
            settle()
            assertFalse(onboarding.isAdded)
            val page = kiosk.childFragmentManager.fragments.filterIsInstance<WebFragment>().single()
            val pageWeb = shadowOf(page.requireView().findViewById<PurpleWebView>(R.id.webView))
            val app = RuntimeEnvironment.getApplication()
            assertEquals(app.getString(R.string.kiosk_newsstand_custom_ui_url), pageWeb.lastLoadedUrl)
            assertNotNull(pageWeb.getJavascriptInterface("_catalog"))
            // A fresh activity built after closing must not show onboarding again.
            assertTrue(kioskChildren().none { it is OnboardingFragment })
        }
    }
}
