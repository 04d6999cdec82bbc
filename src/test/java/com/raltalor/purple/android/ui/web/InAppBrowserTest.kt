package com.raltalor.purple.android.ui.web

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import backend.BackendServer
import com.raltalor.purple.android.PurpleApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A storefront action URL performed through the app's action URL manager opens the in-app browser on the page, which the page's closeView closes. */
@RunWith(RobolectricTestRunner::class)
class InAppBrowserTest {

    /**
     * Depth-first search of the view tree; returns the first WebView found, or null.
     */
    private fun webViewIn(view: View): WebView? =
        view as? WebView ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { webViewIn(group.getChildAt(it)) } }

    @Test
    fun storefrontPageOpensInTheInAppBrowserAndClosesByItsBridge() {
        BackendServer.start(8765).use { // the port of managerBaseUrl in res/values/config.xml
            // Uses the app's own component, so the application here must be PurpleApplication or
            // the cast throws.
            val kiosk = (RuntimeEnvironment.getApplication() as PurpleApplication).appComponent.kioskBase()
            val from = Robolectric.buildActivity(Activity::class.java).setup().get()

            assertTrue(kiosk.actionUrlManager.handleActionUrl("purple://storefront/resource/dynamic/offers/today.html?display_mode=modal"))
            // Robolectric records started activities instead of launching them, so the browser is
            // built from the recorded intent by hand.
            val intent = shadowOf(from).nextStartedActivity
            assertEquals(InAppBrowserActivity::class.java.name, intent.component!!.className)
            val browser = Robolectric.buildActivity(InAppBrowserActivity::class.java, intent).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(browser.supportFragmentManager.fragments.any { it is WebFragment })
            val page = shadowOf(webViewIn(browser.window.decorView)!!)
            assertEquals("resource://dynamic/offers/today.html?display_mode=modal", page.lastLoadedUrl)

            (page.getJavascriptInterface("_purple") as PurpleJavascriptInterface).closeView()
            shadowOf(Looper.getMainLooper()).idle()
            // closeView is expected to finish the browser once the main looper has run.
            assertTrue(browser.isFinishing)
        }
    }
}
