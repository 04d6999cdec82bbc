/*
 * Exposes the app browser's display settings to page JavaScript: Kotlin code sets the four mutable
 * fields, and a script calling getDisplayConfig with a callback id gets them back packed in a
 * DisplayConfig.
 */
package com.raltalor.purple.android.ui.web.appbrowser

import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.raltalor.purple.android.ui.web.BaseJavascriptInterface
import com.raltalor.purple.android.ui.web.DisplayMode
import mu.KLogging

class AppBrowserJavaScriptInterface(
    webView: WebView
) : BaseJavascriptInterface(webView) {

    companion object : KLogging()

    /**
     * By default the mode is embedded and all bars and controls are off.
     */
    var displayMode: DisplayMode = DisplayMode.EMBEDDED
    var titleBarEnabled: Boolean = false
    var controlsEnabled: Boolean = false
    var statusBarEnabled: Boolean = false

    @JavascriptInterface
    fun getDisplayConfig(callbackId: String) {
        // Hands the current display configuration back to the JavaScript callback
        coroutineScope.resolveCallback(callbackId) {
            DisplayConfig(
                displayMode, titleBarEnabled, controlsEnabled, statusBarEnabled
            )
        }
    }
}
