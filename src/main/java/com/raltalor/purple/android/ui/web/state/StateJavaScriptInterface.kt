package com.raltalor.purple.android.ui.web.state

import android.content.Context
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.core.content.edit
import com.raltalor.purple.android.ui.web.BaseJavascriptInterface
import com.raltalor.purple.android.ui.web.fromJsonOrNull
import com.raltalor.purple.android.ui.web.gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import mu.KLogging

/**
 * JavaScript interface class for state set/get functionality of web apps.
 */
class StateJavaScriptInterface(
    webView: WebView
) : BaseJavascriptInterface(webView) {

    /**
     * Opened on first use so the shared preferences file is not read while the interface is being
     * set up.
     */
    private val preferencesLazy = lazy {
        webView.context.applicationContext.getSharedPreferences(FILENAME, Context.MODE_PRIVATE)
    }

    /**
     * @param callbackId The ID used for invoking the success- or error-callbacks
     * @param json      A JSON object containing the keys 'key' and 'value'.
     *
     * Example:
     *
     * purple.setState(
     *     'MY_CALLBACK',
     *     JSON.stringify({
     *         'key': 'site_mode',
     *         'value': 'dark_mode'
     *     })
     * );
     */
    @JavascriptInterface
    fun setState(
        callbackId: String,
        json: String
    ) {
        // Runs on the IO dispatcher in GlobalScope, so the write is not tied to the lifetime of
        // the web view.
        runWithCallbackOn(scope = GlobalScope, callbackId = callbackId, context = Dispatchers.IO) {
            val params = requireParam(gson.fromJsonOrNull<SetStateParams>(json)) {
                "No valid params provided ('$json')"
            }
            val key = requireStringParam(params.key) { "No valid key provided" }
            val value = params.value
            val preferences = preferencesLazy.value

            // edit applies the change asynchronously by default, so success can be reported before
            // the value reaches disk.
            preferences.edit {
                // A JSON null or missing value removes the key instead of storing an empty string.
                if (value == null) {
                    remove(key)
                } else {
                    putString(key, value)
                }
            }
        }
    }

    /**
     * @param callbackId The ID used for invoking the success- or error-callbacks
     * @param json      A JSON object containing the key 'key'.
     *
     * Example:
     *
     * purple.getState(
     *     'MY_CALLBACK',
     *     JSON.stringify({
     *         'key': 'site_mode'
     *     })
     * );
     *
     * If no entry exists for key an entry with missing value is returned with the given key
     */
    @JavascriptInterface
    fun getState(
        callbackId: String,
        json: String
    ) {
        // A key with no entry still succeeds and returns that key with a null value.
        runWithCallback(callbackId) {
            val params = requireParam(gson.fromJsonOrNull<GetStateParams>(json)) {
                "No valid params provided ('$json')"
            }
            val key = requireStringParam(params.key) { "No valid key provided" }
            val preferences = preferencesLazy.value
            // The value is read with getString, so the key must have been stored as a string,
            // which setState always does.
            StateEntry(
                key = key,
                value = preferences.getString(key, null)
            )
        }
    }

    companion object : KLogging() {

        /**
         * All web apps share this single preferences file, so keys from different pages can
         * overwrite each other.
         */
        private const val FILENAME = "purplestates"
    }
}
