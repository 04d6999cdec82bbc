/*
 * Opens a downloaded issue in the real app for end-to-end tests and talks to its pages' script
 * bridges. Reader starts a BackendServer and the app, drives the kiosk page's `_catalog` bridge to
 * download the issue, then launches the presenter activity. A bridge call looks up the object
 * registered under the bridge name and invokes it by reflection with a fresh callback id. The app
 * answers by evaluating a script in the web view, which AnsweringWebView records, and answer polls
 * those scripts for one naming that id. idleUntil is the shared wait: it idles the main looper
 * between sleeps.
 */
package com.raltalor.purple.android.presenter.storytelling

import android.os.Looper
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import backend.BackendServer
import com.raltalor.purple.android.R
import com.raltalor.purple.android.kiosk.ContentOpenHandler
import com.raltalor.purple.android.kiosk.KioskArguments
import com.raltalor.purple.android.ui.content.PurplePresenterActivity
import com.raltalor.purple.android.start.StartApp
import com.raltalor.purple.android.ui2.PurpleKioskActivity
import com.raltalor.purple.android.ui2.TransitionType
import com.raltalor.purple.android.ui2.all
import com.raltalor.purple.android.ui2.startApp
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWebView
import java.util.concurrent.CopyOnWriteArrayList

/** Robolectric's web view, keeping each script the app runs in its page (the bridges' answers). */
@Implements(WebView::class)
class AnsweringWebView : ShadowWebView() {
    /**
     * A copy-on-write list, so answer can scan it while the app appends further scripts, without a
     * concurrent modification failure.
     */
    val scripts: MutableList<String> = CopyOnWriteArrayList()

    @Implementation
    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        // Recorded before the shadow's own handling, so every script the app evaluates becomes
        // searchable by answer.
        scripts += script
        super.evaluateJavascript(script, callback)
    }
}

/**
 * The reader of a downloaded issue in the app's own application (tests run it with
 * `@Config(application = PurpleApplication::class, shadows = [AnsweringWebView::class])`): the app
 * started by its splash screen on the host's connected network, [issueId] downloaded from the backend
 * stand-in's catalog (on the port of the app's managerBaseUrl) through the kiosk page's `_catalog`
 * bridge, then opened at its first page with the app's own intent.
 */
class Reader(issueId: String) : AutoCloseable {
    /**
     * Started before the app so the app can reach it from its start; close stops it.
     */
    private val backend = BackendServer.start(8765)
    private val app = RuntimeEnvironment.getApplication()
    /**
     * If opening fails, the backend is closed here. A constructor that throws hands no object to
     * `use`, so close would never run and the port would stay taken for later tests.
     */
    val activity: FragmentActivity = try {
        open(issueId)
    } catch (e: Throwable) {
        backend.close()
        throw e
    }

    private fun open(issueId: String): FragmentActivity {
        startApp()
        StartApp.Run.prepareHost(app)
        // the kiosk page's script downloads the issue, then asks for its state until it is complete
        val kiosk = Robolectric.buildActivity(PurpleKioskActivity::class.java).setup().get().window.decorView.all()
            .filterIsInstance<WebView>().first { shadowOf(it).getJavascriptInterface("_catalog") != null }
        kiosk.callBridge("_catalog", "startDownload", """{"issueId":"$issueId"}""")
        // Each poll is a new bridge call with its own callback id. Polling stops once the state
        // reads COMPLETE, and the assertion fails if that takes longer than idleUntil's 300
        // rounds.
        assertTrue(idleUntil {
            kiosk.callBridge("_catalog", "getIssueStates", """{"issues":[{"issueId":"$issueId","pageId":1}]}""").contains("\"installState\":\"COMPLETE\"")
        })
        // Only this issue, opened at page index 0.
        val params = ContentOpenHandler.OpenContentParams(listOf(issueId),
            ContentOpenHandler.InitialIssueInfo(issueId, ContentOpenHandler.InitialPageInfo(index = 0)),
            ContentOpenHandler.TrackingConfig("ISSUE"))
        val activity = Robolectric.buildActivity(PurplePresenterActivity::class.java,
            PurplePresenterActivity.newIntent(app, params, KioskArguments.createKioskArguments(null), TransitionType.FADE)).setup().get()
        // Waits until the shown page's web view has loaded a URL, so later calls go to a page that
        // exists.
        assertTrue(idleUntil { page(activity)?.let { shadowOf(it).lastLoadedUrl } != null })
        return activity
    }

    /** The web view of the page the reader shows; null while none shows. */
    fun page(activity: FragmentActivity = this.activity): WebView? {
        // Returns null while no IssuePagerFragment or pager view exists. Otherwise the pager's
        // current item picks the page: item 0 selects the content fragment whose content.pageIndex
        // is 0 and which has a view, and returns its first WebView.
        val pager = activity.supportFragmentManager.fragments.flatMap { it.all() }.filterIsInstance<IssuePagerFragment>().firstOrNull()
        val index = pager?.view?.findViewById<ViewPager>(R.id.view_pager)?.currentItem ?: return null
        return pager.childFragmentManager.fragments.filterIsInstance<StorytellingContentFragment>()
            .firstOrNull { it.content.pageIndex == index && it.view != null }?.requireView()?.all()?.filterIsInstance<WebView>()?.firstOrNull()
    }

    /** Calls a script bridge of the shown page as its script does; returns the app's answer (a call of the page's callback). */
    fun call(bridge: String, method: String, params: String? = null): String = page()!!.callBridge(bridge, method, params)

    override fun close() = backend.close()
}

/**
 * Shared by every web view, so callback ids stay distinct across pages within a run: "call-1",
 * "call-2", and so on.
 */
private var calls = 0

/** Calls a script bridge of this page as its script does; returns the callback id the app answers. */
fun WebView.sendBridge(bridge: String, method: String, params: String? = null): String {
    val callbackId = "call-${++calls}"
    // The object the app registered under this bridge name, as Robolectric's web view keeps it.
    val target = shadowOf(this).getJavascriptInterface(bridge)
    // Bridge methods take the callback id first and, when there are params, the params string
    // second. A method with any other signature makes getMethod throw.
    if (params == null) target.javaClass.getMethod(method, String::class.java).invoke(target, callbackId)
    else target.javaClass.getMethod(method, String::class.java, String::class.java).invoke(target, callbackId, params)
    return callbackId
}

/** The app's answer to [callbackId] in this page: its call of the page's callback. */
fun WebView.answer(callbackId: String): String {
    // Works only when AnsweringWebView is the configured shadow of WebView.
    val scripts = Shadow.extract<AnsweringWebView>(this).scripts
    var answer: String? = null
    // Takes the first script calling the page's callback with this id in quotes. "('call-3'"
    // matches call-3 but not call-31, since the closing quote must follow the digits.
    assertTrue(idleUntil { answer = scripts.firstOrNull { it.startsWith("window.purple._callCallbackWith") && it.contains("('$callbackId'") }; answer != null })
    return answer!!
}

/** Calls a script bridge of this page as its script does; returns the app's answer (a call of the page's callback). */
fun WebView.callBridge(bridge: String, method: String, params: String? = null): String = answer(sendBridge(bridge, method, params))

/** Runs the main looper, the app's own threads running meanwhile, until [done]. */
fun idleUntil(done: () -> Boolean): Boolean {
    // At most 300 rounds of 100 ms, about 30 s. Each round runs the main looper's pending tasks,
    // checks, then sleeps so other threads can progress; the result is false on timeout, for the
    // caller to assert.
    for (i in 0 until 300) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return true
        Thread.sleep(100)
    }
    return false
}
