/*
 * Starts the whole app under Robolectric the way a user would and gets to its kiosk page, so that
 * tests can call the page's bridges. startApp builds SplashActivity and waits until it starts the
 * next activity. KioskPage then builds PurpleKioskActivity, finds the onboarding WebView by its
 * _onboarding interface and closes it, and waits for the PurpleWebView that has loaded the
 * configured kiosk URL. The tree walks all() find views and fragments at any depth. The server
 * starts first on fixed port 8765 and is owned by the KioskPage, so callers close it with use.
 */
package com.raltalor.purple.android.ui2

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import backend.BackendServer
import com.raltalor.purple.android.PurpleApplication
import com.raltalor.purple.android.R
import com.raltalor.purple.android.presenter.storytelling.AnsweringWebView
import com.raltalor.purple.android.presenter.storytelling.answer
import com.raltalor.purple.android.presenter.storytelling.callBridge
import com.raltalor.purple.android.presenter.storytelling.idleUntil
import com.raltalor.purple.android.presenter.storytelling.sendBridge
import com.raltalor.purple.android.ui.onboarding.OnboardingJsBridge
import com.raltalor.purple.android.ui.splash.SplashActivity
import com.raltalor.purple.android.ui.web.PurpleWebView
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Pre-order list of this fragment and every nested child fragment.
 */
fun Fragment.all(): List<Fragment> = listOf(this) + childFragmentManager.fragments.flatMap { it.all() }

/**
 * Pre-order list of this view and all its descendants; a plain view gives just itself.
 */
fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

/** The app started by its splash screen (the backend stand-in on its managerBaseUrl's port), up to its kiosk. */
fun startApp(): PurpleApplication {
    // The cast throws unless the test's @Config names PurpleApplication.
    val app = RuntimeEnvironment.getApplication() as PurpleApplication
    Robolectric.buildActivity(SplashActivity::class.java).setup()
    // The splash screen is expected to start another activity; the test fails otherwise.
    assertTrue(idleUntil { shadowOf(app).nextStartedActivity != null })
    return app
}

/**
 * The app's kiosk page with the page's bridges, the app started and its onboarding page closed.
 * Tests run it with `@Config(application = PurpleApplication::class, shadows = [AnsweringWebView::class])`.
 */
class KioskPage : AutoCloseable {
    /**
     * Started before init, so every failure in init must close it.
     */
    val backend: BackendServer = BackendServer.start(8765)
    val app: PurpleApplication
    val activity: PurpleKioskActivity
    val web: PurpleWebView

    init {
        // A constructor that throws hands no object to use, so close would never run; the catch
        // closes the server and rethrows.
        try {
            app = startApp()
            activity = Robolectric.buildActivity(PurpleKioskActivity::class.java).setup().get()
            var onboarding: Any? = null
            assertTrue(idleUntil {
                // The onboarding page is whichever WebView in the window has an _onboarding
                // interface; the var lets the lambda hand it out.
                onboarding = activity.window.decorView.all().filterIsInstance<WebView>().firstNotNullOfOrNull { shadowOf(it).getJavascriptInterface("_onboarding") }
                onboarding != null
            })
            (onboarding as OnboardingJsBridge).closeOnboarding(false)
            val url = app.getString(R.string.kiosk_newsstand_custom_ui_url)
            var page: PurpleWebView? = null
            // Only the PurpleWebView that last loaded the configured kiosk URL counts as the page.
            assertTrue(idleUntil { page = activity.window.decorView.all().filterIsInstance<PurpleWebView>().firstOrNull { shadowOf(it).lastLoadedUrl == url }; page != null })
            web = page!!
        } catch (e: Throwable) {
            backend.close()
            throw e
        }
    }

    /** Calls a bridge of the page as its script does; returns the callback id the app answers. */
    fun send(bridge: String, method: String, params: String? = null): String = web.sendBridge(bridge, method, params)

    /** The app's answer to [callbackId]: its call of the page's callback. */
    fun answer(callbackId: String): String = web.answer(callbackId)

    /**
     * Returns the app's answer script, not a callback id as send does; StoreBridgeTest matches its
     * start and end.
     */
    fun call(bridge: String, method: String, params: String? = null) = web.callBridge(bridge, method, params)

    /**
     * Only the server is stopped; the activity is left as it is.
     */
    override fun close() = backend.close()
}
