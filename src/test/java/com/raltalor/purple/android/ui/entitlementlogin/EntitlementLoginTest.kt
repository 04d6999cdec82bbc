/*
 * Checks the entitlement login screen in two ways. First, it checks which event the login view
 * model sends when closed in each login mode, using an entitlement manager and download controller
 * built by `fake` that answer only the methods they name. Second, it starts the whole app under
 * Robolectric, from the splash screen to the kiosk, and opens the login page with an action URL.
 * It then logs in through the page's JavaScript bridge against a local `BackendServer`, once with
 * a password and once through the backend's OAuth form, whose redirect is handed back to the app
 * as an action URL. The close test shares the `stops` and `pending` fields across its calls, so
 * the order of its assertions matters.
 */
package com.raltalor.purple.android.ui.entitlementlogin

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import androidx.preference.PreferenceManager
import backend.AppStatusRoute
import backend.BackendServer
import backend.EntitlementRoute
import com.raltalor.purple.android.PurpleApplication
import com.raltalor.purple.android.R
import com.raltalor.purple.android.config.AppConfig2
import com.raltalor.purple.android.content.IssueInstallState
import com.raltalor.purple.android.entitlement.EntitlementManager
import com.raltalor.purple.android.entitlement.LoginMode
import com.raltalor.purple.android.entitlement.LoginOutcomeBase
import com.raltalor.purple.android.entitlement.LoginStateChange
import com.raltalor.purple.android.fake
import com.raltalor.purple.android.kiosk.KioskDownloadController
import com.raltalor.purple.android.kiosk.PurpleKioskContext
import com.raltalor.purple.android.kiosk.config.AppConfig
import com.raltalor.purple.android.metadata.MetadataRegistry
import com.raltalor.purple.android.settings.PersistentSettings
import com.raltalor.purple.android.preferences.SharedPreferenceStore
import com.raltalor.purple.android.ui.entitlementlogin.EntitlementLoginViewModel.LoginEvent
import com.raltalor.purple.android.ui.splash.SplashActivity
import com.raltalor.purple.android.ui.web.PurpleWebView
import com.raltalor.purple.android.ui.web.auth.EntitlementJavaScriptInterface
import com.raltalor.purple.android.ui.web.catalog.CatalogJavaScriptInterface
import com.raltalor.purple.android.ui2.PurpleKioskActivity
import com.raltalor.purple.android.ui2.all
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import com.raltalor.purple.android.presenter.storytelling.AnsweringWebView
import com.raltalor.purple.android.presenter.storytelling.answer
import com.raltalor.purple.android.presenter.storytelling.idleUntil
import com.raltalor.purple.android.presenter.storytelling.sendBridge
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Closing the entitlement login page in each login mode (force login off, as configured); the login
 * page in the app's kiosk, logging in through its bridge against the backend stand-in, with a
 * password or through the stand-in's OAuth page.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class EntitlementLoginTest {

    private val app = RuntimeEnvironment.getApplication()
    private val preferences = SharedPreferenceStore(app.resources, PreferenceManager.getDefaultSharedPreferences(app))
    /**
     * This chain is built over the default shared preferences only so the view model can be
     * constructed.
     */
    private val config = AppConfig(app, AppConfig2(app, PersistentSettings(app, preferences), MetadataRegistry()))
    /**
     * This only increases when a subscriber runs the `Completable` that `stop` returns, so a count
     * of 1 proves the view model subscribed to it rather than merely calling `stop`.
     */
    private var stops = 0
    /**
     * The `fake` lambda reads this on every `isPending` call, so changing it between `close` calls
     * changes the answer the next view model gets.
     */
    private var pending = false

    /** Deletes the logged-out user's flagged issues: counted here. */
    private val kiosk = fake(KioskDownloadController::class.java) { name, _ ->
        if (name == "stop") Completable.fromAction { stops++ } else null
    }

    /**
     * `getLoginStateChanges` never emits, so no outside login change reaches the view model; every
     * method not listed answers null.
     */
    private val entitlement = fake(EntitlementManager::class.java) { name, _ ->
        when (name) {
            "getLoginStateChanges" -> Observable.never<LoginStateChange>()
            "isPending" -> pending
            "fetchLoginResult" -> Single.just(LoginOutcomeBase.Empty)
            else -> null
        }
    }

    /**
     * This builds a new view model for each mode and collects its events with `observeForever`
     * before `start`, so an event sent during `start` is not lost. It idles up to 100 times with
     * 20 ms sleeps (about 2 s) and returns as soon as any event has arrived, so it never waits for
     * a second one; if nothing arrives it returns an empty list and the assertion fails.
     */
    private fun close(mode: LoginMode): List<LoginEvent> {
        val model = LoginViewModelFactory.newInstance(config, MetadataRegistry(), kiosk, entitlement, mode)
        val events = mutableListOf<LoginEvent>()
        model.events.observeForever { events += it }
        model.start()
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (events.isNotEmpty()) break
            Thread.sleep(20)
        }
        return events
    }

    @Test
    fun closingGoesBackOrClosesAndReloginDeletesTheFlaggedContentFirst() {
        // With `pending` false, a manual login goes back, an app-start login closes, and neither
        // stops downloads.
        assertEquals(listOf(LoginEvent.NavigateBackEvent), close(LoginMode.MANUAL_LOGIN))
        assertEquals(listOf(LoginEvent.CloseEvent), close(LoginMode.APP_START_LOGIN))
        assertEquals(0, stops)

        // While `isPending` is true, a relogin close still goes back but leaves `stops` at 0.
        pending = true
        assertEquals(listOf(LoginEvent.NavigateBackEvent), close(LoginMode.RELOGIN))
        assertEquals(0, stops)

        // With `pending` false again, a relogin close runs `stop` once before going back: `stops`
        // goes from 0 to 1.
        pending = false
        assertEquals(listOf(LoginEvent.NavigateBackEvent), close(LoginMode.RELOGIN))
        assertEquals(1, stops)
    }

    /**
     * The app started by its splash up to the kiosk, on the host's network, with its entitlement
     * login page open.
     */
    private fun openLoginPage(app: PurpleApplication): Pair<PurpleKioskContext, PurpleWebView> {
        // `nextStartedActivity` removes the intent it returns from the started-activity queue, so
        // the intent the splash screen started is kept in `next` on the first non-null poll.
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        var next: Intent? = null
        assertTrue(idleUntil { shadowOf(app).nextStartedActivity?.also { next = it } != null })
        // The kiosk activity is built from the splash screen's own intent, so it starts with the
        // extras the splash screen set.
        val activity = Robolectric.buildActivity(PurpleKioskActivity::class.java, next).setup().get()
        val kiosk = app.appComponent.kioskBase() as PurpleKioskContext
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        // `all()` flattens nested fragments, and `singleOrNull` gives null while there are zero or
        // several login fragments, so the polling continues until exactly one has a web view.
        kiosk.actionUrlManager.handleActionUrl("purple://kiosk/entitlement/login/open")
        var page: PurpleWebView? = null
        assertTrue(idleUntil {
            page = activity.supportFragmentManager.fragments.flatMap { it.all() }
                .filterIsInstance<EntitlementLoginFragment>().singleOrNull()?.view?.findViewById(R.id.web_view)
            page != null
        })
        return kiosk to page!!
    }

    @Test
    @Config(application = PurpleApplication::class)
    fun loginPageLogsInThenTheBridgeLogsOutAndTheFlaggedDownloadGoes() {
        // `use` closes the backend even when an assertion fails partway through.
        BackendServer.start(8765).use { backend -> // the port of the app's managerBaseUrl
            backend.route(EntitlementRoute::class.java).add(EntitlementRoute.User("premium", "premium-secret", "ROLE_USER", "ROLE_PREMIUM"))
            val app = RuntimeEnvironment.getApplication() as PurpleApplication
            val (kiosk, page) = openLoginPage(app)
            val web = shadowOf(page)
            assertEquals(app.getString(R.string.kiosk_entitlement_custom_ui_login_url), web.lastLoadedUrl)

            // the page's script logs in with a stand-in user's name and password
            val bridge = web.getJavascriptInterface("_entitlement") as EntitlementJavaScriptInterface
            // The first argument is the callback name and the second is the JSON request the
            // page's script would send.
            bridge.login("login", """{"username":"premium","password":"premium-secret"}""")
            val manager = kiosk.entitlementManager
            // `idleUntil` polls because the login completes asynchronously; the roles come back in
            // the order the user was defined with.
            assertTrue(idleUntil { manager.isAuthenticated })
            assertEquals(listOf("ROLE_USER", "ROLE_PREMIUM"), manager.roles)
            assertTrue(page.isShown) // the page stays when the login's loading ends

            // the issue the login entitles, flagged delete-on-logout, is downloaded; the logout removes it
            (web.getJavascriptInterface("_catalog") as CatalogJavaScriptInterface).startDownloads("dl", """{"issueIds":["iss-outdoor-2"]}""")
            // The lambda reads page 1 of the issue again each time it is called, so each poll sees
            // the current install state.
            val state = { kiosk.kioskScreen.getPage("pub-outdoor/iss-outdoor-2", 1).installState }
            assertTrue(idleUntil { state() == IssueInstallState.COMPLETELY_INSTALLED })
            bridge.logout("logout")
            // Both conditions must hold in the same poll: logged out, and the flagged issue no
            // longer installed.
            assertTrue(idleUntil { !manager.isLoggedIn && state() == IssueInstallState.NOT_INSTALLED })
        }
    }

    @Test
    @Config(application = PurpleApplication::class, shadows = [AnsweringWebView::class])
    fun oauthLoginWithAWrongPasswordLogsOutAgainThenTheNextAttemptLogsIn() {
        // The OAuth mode is set on the app-status route before the app starts, so the app sees it
        // when it starts.
        BackendServer.start(8765).use { backend ->
            backend.route(AppStatusRoute::class.java).setEntitlementMode("oauth")
            val app = RuntimeEnvironment.getApplication() as PurpleApplication
            val (kiosk, page) = openLoginPage(app)

            // the page's login opens the backend's OAuth page in a browser tab; the user logs in there
            // and the browser follows the page's redirect back into the app
            fun oauthLogin(password: String): String {
                // The value `sendBridge` returns is passed to `answer` at the end to read the
                // page's reply to this login.
                val login = page.sendBridge("_entitlement", "login", "{}")
                var tab: Intent? = null
                // Started intents whose path is not the OAuth login path are removed from the
                // queue and dropped while polling.
                assertTrue(idleUntil { shadowOf(app).nextStartedActivity?.takeIf { it.data?.path == "/entitlement/oauth/login" }?.also { tab = it } != null })
                // The form is sent back with this `successURL`, so the backend's redirect can lead
                // back into the app.
                val successUrl = tab!!.data!!.getQueryParameter("successURL")!!
                val form = URL(backend.baseUrl + "entitlement/oauth/login").openConnection() as HttpURLConnection
                // With redirects turned off, the `Location` header can be read directly and handed
                // to the action URL manager, the way a browser would open it in the app.
                form.instanceFollowRedirects = false
                form.requestMethod = "POST"
                form.doOutput = true
                // `successURL` is URL-encoded because it is itself a URL placed inside a
                // form-encoded body.
                form.outputStream.use { it.write("username=reader&password=$password&successURL=${URLEncoder.encode(successUrl, "UTF-8")}".toByteArray()) }
                kiosk.actionUrlManager.handleActionUrl(form.getHeaderField("Location"))
                return page.answer(login)
            }

            // a wrong password: the page hears of the error and the app is logged out again
            assertTrue(oauthLogin("wrong").contains("INVALID_CREDENTIALS"))
            // After the failed attempt the manager is logged out again, and the next call shows
            // that a later attempt in the same app still succeeds.
            assertEquals(EntitlementManager.LoginState.LOGGED_OUT, kiosk.entitlementManager.loginState.value)
            assertTrue(oauthLogin("reader-secret").contains("LOGGED_IN"))
            assertTrue(kiosk.entitlementManager.isAuthenticated)
        }
    }
}
