/*
 * Lets page JavaScript open a share sheet. It parses a JSON payload into ShareParams, requires
 * non-blank text and appends an optional URL. It then starts the intent that ShareIntentFactory
 * builds for the WebView's activity. All of this runs inside runWithCallback under the caller's
 * callbackId, and the activity launch is switched to the main thread.
 */
package com.raltalor.purple.android.ui.web.share

import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.content.ActivityNotFoundException
import com.raltalor.purple.android.presenter.storytelling.injection.ShareIntentFactory
import com.raltalor.purple.android.ui.getActivity
import com.raltalor.purple.android.ui.web.BaseJavascriptInterface
import com.raltalor.purple.android.ui.web.JavascriptApiException
import com.raltalor.purple.android.ui.web.fromJsonOrNull
import com.raltalor.purple.android.ui.web.gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mu.KLogging

class ShareJavaScriptInterface(
    webView: WebView
) : BaseJavascriptInterface(webView) {

    @JavascriptInterface
    fun share(
        callbackId: String,
        json: String
    ) {
        runWithCallback(callbackId) {
            // Malformed JSON, or text that is missing or blank, ends the call with
            // IllegalArgumentException before any intent is built.
            val params = gson.fromJsonOrNull<ShareParams>(json) ?: throw IllegalArgumentException("No valid params provided")
            val text = params.text
            if (text.isNullOrBlank()) {
                throw IllegalArgumentException("No valid text provided")
            }
            val url = params.url
            // Example: text "Look" and url "page" give "Look page"; a null or blank url leaves
            // just "Look".
            val shareText = buildString {
                append(text)
                if (!url.isNullOrBlank()) {
                    append(" ")
                    append(url)
                }
            }
            withContext(Dispatchers.Main) {
                val activity = webView.context.getActivity()
                val shareIntent = ShareIntentFactory.createShareIntent(shareText, activity)
                try {
                    activity.startActivity(shareIntent)
                } catch (e: ActivityNotFoundException) {
                    throw JavascriptApiException(
                        code = "UNKNOWN",
                        message = e.message,
                        cause = e
                    )
                }
            }
        }
    }

    companion object : KLogging()
}
