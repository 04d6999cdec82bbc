/*
 * Drives the state and action URL bridges directly, as a page's script would, and checks the
 * scripts they send back into the web view. RecordingWebView keeps every evaluateJavascript call
 * in its scripts list instead of running it. awaitAnswer polls that list while idling the main
 * looper, so each test calls a bridge method with a callback id and then waits for the script
 * naming that id. The state tests write, read and clear one key and send bad parameters. The
 * action URL test first loads resources from a local BackendServer, so the manager can map the
 * page's URL before a handler sees it.
 */
package com.raltalor.purple.android.ui.web

import android.app.Application
import android.content.Context
import android.os.Looper
import android.webkit.ValueCallback
import android.webkit.WebView
import backend.BackendServer
import com.raltalor.purple.android.actionurls.ActionUrl
import com.raltalor.purple.android.actionurls.ActionUrlHandler
import com.raltalor.purple.android.actionurls.ActionUrlManagerImpl
import com.raltalor.purple.android.actionurls.ActionUrlMapper
import com.raltalor.purple.android.commons.connectivity.ConnectivityServiceImpl
import com.raltalor.purple.android.deeplink.DeepLinkPatterns
import com.raltalor.purple.android.resources.ResourceStoreFixture
import com.raltalor.purple.android.ui.error.ErrorBacklog
import com.raltalor.purple.android.ui.web.app.AppJavaScriptInterface
import com.raltalor.purple.android.ui.web.state.StateJavaScriptInterface
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A web view keeping every script the bridges evaluate in it. */
class RecordingWebView(context: Context) : WebView(context) {
    /**
     * A copy-on-write list, so a script can be appended while awaitAnswer scans the list from the
     * test thread without a ConcurrentModificationException.
     */
    val scripts: MutableList<String> = CopyOnWriteArrayList()

    /**
     * super is never called, so no script runs, and resultCallback is ignored, so a caller never
     * gets a value back.
     */
    override fun evaluateJavascript(script: String, resultCallback: ValueCallback<String>?) {
        scripts += script
    }
}

/** Runs the main looper until a script naming [callbackId] arrives, while background work finishes; returns it. */
fun RecordingWebView.awaitAnswer(callbackId: String): String {
    // 500 passes of at least 10 ms each give about five seconds before failing; each pass first
    // runs the main looper's pending tasks, so answers posted to it get recorded.
    for (i in 0 until 500) {
        shadowOf(Looper.getMainLooper()).idle()
        // "('get'" matches both the result call and _deleteCallback('get'), so the delete script
        // is excluded; the first matching script in arrival order wins.
        scripts.firstOrNull { it.contains("('$callbackId'") && !it.contains("_deleteCallback") }?.let { return it }
        Thread.sleep(10)
    }
    throw AssertionError("no answer for $callbackId in $scripts")
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BridgeTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun stateIsSetAndReadBackThenDeletedByNull() {
        val web = RecordingWebView(app)
        val state = StateJavaScriptInterface(web)

        // The value holds markup, and the expected read-back repeats it unchanged inside the JSON.
        state.setState("set", """{"key":"site_mode","value":"dark <b>"}""")
        assertEquals("window.purple._callCallbackWithResult('set');", web.awaitAnswer("set"))
        state.getState("get", """{"key":"site_mode"}""")
        assertEquals(
            """window.purple._callCallbackWithResult('get', {"key":"site_mode","value":"dark <b>"});""",
            web.awaitAnswer("get")
        )
        // After answering a read, the bridge is expected to also drop that callback on the page
        // side.
        assert(web.scripts.contains("window.purple._deleteCallback('get');"))

        // Setting null is expected to clear the key: the next read still echoes the key, with
        // value null.
        state.setState("unset", """{"key":"site_mode","value":null}""")
        web.awaitAnswer("unset")
        state.getState("again", """{"key":"site_mode"}""")
        assertEquals(
            """window.purple._callCallbackWithResult('again', {"key":"site_mode","value":null});""",
            web.awaitAnswer("again")
        )
    }

    @Test
    fun missingOrMalformedParametersAreAnsweredWithTheBridgeError() {
        val web = RecordingWebView(app)
        val state = StateJavaScriptInterface(web)

        // The key sits under "name" instead of "key", so the bridge answers with ILLEGAL_ARGUMENTS
        // rather than a result.
        state.getState("nokey", """{"name":"site_mode"}""")
        assertEquals(
            """window.purple._callCallbackWithError('nokey', {"code":"ILLEGAL_ARGUMENTS","message":"No valid key provided"});""",
            web.awaitAnswer("nokey")
        )
        // Unparsable JSON: the error message is expected to quote the raw params text back.
        state.setState("broken", "{key:")
        assertEquals(
            """window.purple._callCallbackWithError('broken', {"code":"ILLEGAL_ARGUMENTS","message":"No valid params provided ('{key:')"});""",
            web.awaitAnswer("broken")
        )
    }

    @Test
    fun aPageActionUrlIsRoutedByTheAppAndAnswered() {
        // Port 0 lets the server pick a free port.
        val backend = BackendServer.start(0)
        val resources = ResourceStoreFixture(app, backend)
        // Dispatchers.Unconfined runs the mapper's coroutines on the calling thread up to their
        // first suspension.
        val manager = ActionUrlManagerImpl(app, ActionUrlMapper(resources.store, ErrorBacklog(), Dispatchers.Unconfined))
        resources.update(true)
        // The server is closed once update has run, so the routing below cannot fetch anything
        // more from it.
        backend.close()
        val handled = mutableListOf<String>()
        manager.addActionUrlHandler(object : ActionUrlHandler {
            override fun getSupportedActionUrls() = listOf(DeepLinkPatterns.kioskOpen)
            // add always returns true, so the result is just whether the host is "kiosk".
            override fun handleActionUrl(actionUrl: ActionUrl) =
                handled.add(actionUrl.actionUri.toString()) && actionUrl.actionUri.host == "kiosk"
            override fun getBadgeCountForTargetUrl(targetUrl: String): Flow<Int>? = null
        })
        val web = RecordingWebView(app)
        val bridge = AppJavaScriptInterface(web, ConnectivityServiceImpl(app), manager)

        bridge.performActionUrl("shop", """{"actionUrl":"purple://kiosk/shop?id=3"}""")
        assertEquals("window.purple._callCallbackWithResult('shop');", web.awaitAnswer("shop"))
        assertEquals(listOf("purple://kiosk/subscriptions/open?id=3"), handled)

        // No handler claims this URL, so it never reaches the one above (handled keeps one entry)
        // and the page gets NOT_HANDLED.
        bridge.performActionUrl("declined", """{"actionUrl":"purple://app/bookmarks/open"}""")
        assertEquals(
            """window.purple._callCallbackWithError('declined', {"code":"NOT_HANDLED","message":"Action URL was not handled"});""",
            web.awaitAnswer("declined")
        )
    }
}
