package com.raltalor.purple.android.ui.web

import android.app.Application
import android.content.Context
import android.os.Looper
import android.webkit.ValueCallback
import android.webkit.WebView
import com.raltalor.purple.android.ui.web.state.StateJavaScriptInterface
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A web view keeping every script the bridges evaluate in it. */
class RecordingWebView(context: Context) : WebView(context) {
    val scripts: MutableList<String> = CopyOnWriteArrayList()

    override fun evaluateJavascript(script: String, resultCallback: ValueCallback<String>?) {
        scripts += script
    }
}

/** Runs the main looper until a script naming [callbackId] arrives, while background work finishes; returns it. */
fun RecordingWebView.awaitAnswer(callbackId: String): String {
    for (i in 0 until 500) {
        shadowOf(Looper.getMainLooper()).idle()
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

        state.setState("set", """{"key":"site_mode","value":"dark <b>"}""")
        assertEquals("window.purple._callCallbackWithResult('set');", web.awaitAnswer("set"))
        state.getState("get", """{"key":"site_mode"}""")
        assertEquals(
            """window.purple._callCallbackWithResult('get', {"key":"site_mode","value":"dark <b>"});""",
            web.awaitAnswer("get")
        )
        assert(web.scripts.contains("window.purple._deleteCallback('get');"))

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

        state.getState("nokey", """{"name":"site_mode"}""")
        assertEquals(
            """window.purple._callCallbackWithError('nokey', {"code":"ILLEGAL_ARGUMENTS","message":"No valid key provided"});""",
            web.awaitAnswer("nokey")
        )
        state.setState("broken", "{key:")
        assertEquals(
            """window.purple._callCallbackWithError('broken', {"code":"ILLEGAL_ARGUMENTS","message":"No valid params provided ('{key:')"});""",
            web.awaitAnswer("broken")
        )
    }
}
