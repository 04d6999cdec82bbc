/*
 * Exposes one issue's content to JavaScript in a WebView. Each @JavascriptInterface method takes a
 * callback id and runs its work inside scope.launchWithResult or launchWithoutResult, from
 * BaseJavascriptInterface. The result methods read the constructor's contentId and contentBundle
 * to build a base URL, a page list or a table of contents. openFile parses JSON parameters,
 * validates them, applies defaults and passes an STOpenFileAction to issuePagerFragment.
 * Exceptions thrown in a block, such as the IllegalArgumentExceptions from validation, propagate
 * into the launch helper.
 */
package com.raltalor.purple.android.ui.web.jsresult

import android.net.Uri
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.google.gson.JsonSyntaxException
import com.raltalor.purple.android.commons.bundle.ContentBundle
import com.raltalor.purple.android.commons.bundle.findNavigation
import com.raltalor.purple.android.presenter.storytelling.IssuePagerFragment
import com.raltalor.purple.android.ui.web.BaseJavascriptInterface
import com.raltalor.purple.android.ui.web.JsonParseErrorMessage
import com.raltalor.purple.android.ui.web.gson
import com.raltalor.purple.android.ui.web.logger
import com.raltalor.purple.storytellingengine.android.widget.action.STOpenFileAction
import com.raltalor.purple.storytellingengine.android.widget.action.STOpenFileAction.Mode
import com.raltalor.purple.storytellingengine.android.widget.action.STOpenFileAction.Target
import mu.KLogging

class IssueJavaScriptInterface(
    webView: WebView,
    private val contentId: String,
    private val contentBundle: ContentBundle,
    private val issuePagerFragment: IssuePagerFragment
) : BaseJavascriptInterface(webView) {

    @JavascriptInterface
    fun getBaseUrl(callbackId: String) {
        scope.launchWithResult(callbackId) {
            val baseUrl = Uri.Builder()
                .scheme("stcontent")
                .authority(contentId)
                .path("/")
                .build()
                .toString()
            GetBaseUrlResult(baseUrl)
        }
    }

    @JavascriptInterface
    fun getPages(callbackId: String) {
        scope.launchWithResult(callbackId) {
            // Yields one page per index entry, in index order.
            val issuePages = contentBundle.index.contents.map {
                BundleMappers.toIssuePage(it)
            }
            GetPagesResult(issuePages)
        }
    }

    @JavascriptInterface
    fun getToc(callbackId: String) {
        scope.launchWithResult(callbackId) {
            // When no navigation is found, or it has no nodes, the result is an empty list rather
            // than a failure.
            val tocEntries = contentBundle.findNavigation()?.navigationNodes?.map {
                BundleMappers.toTocEntry(it)
            } ?: emptyList()
            GetTocResult(tocEntries)
        }
    }

    @JavascriptInterface
    fun openFile(callbackId: String, params: String?) {
        scope.launchWithoutResult(callbackId) {
            // Malformed JSON is logged and becomes null, so missing and unparsable params end in
            // the same IllegalArgumentException.
            val openFileParams = params?.let { json ->
                try {
                    gson.fromJson(json, OpenFileParams::class.java)
                } catch (e: JsonSyntaxException) {
                    logger.warn(JsonParseErrorMessage(json, e))
                    null
                }
            } ?: throw IllegalArgumentException("No valid params provided")
            openFileParams.run {
                // Inside run, url is openFileParams.url; a null or blank url is rejected.
                val url = url?.takeIf { u -> u.isNotBlank() }
                    ?: throw IllegalArgumentException("No valid url provided")
                openFileParams.target
                    ?.run {
                        // The target must equal an enum constant name exactly, including case,
                        // before Target.parse is called; a null target skips the check and
                        // defaults to INTERNAL below.
                        require(Target.values().map { t -> t.name }.contains(this)) {
                            "No valid target provided"
                        }
                    }
                openFileParams.mode
                    ?.run {
                        // Same exact-name check for mode; a null mode defaults to MODAL.
                        require(Mode.values().map { m -> m.name }.contains(this)) { "No valid mode provided" }
                    }
                STOpenFileAction().apply {
                    setUrl(url)
                    setTarget(openFileParams.target?.run { Target.parse(this) } ?: Target.INTERNAL)
                    setMode(openFileParams.mode?.run { Mode.parse(this) } ?: Mode.MODAL)
                    // Unset flags default to: navigation hidden, title bar shown, status bar not
                    // forced, app logo hidden.
                    setShowNavigation(openFileParams.showNavigation ?: false)
                    setShowTitleBar(openFileParams.showTitleBar ?: true)
                    setForceStatusBar(openFileParams.forceStatusBar ?: false)
                    setShowAppLogo(openFileParams.showAppLogo ?: false)
                }.run {
                    // The fully configured action is shown by the pager fragment; the JavaScript
                    // call gets no result value.
                    issuePagerFragment.showAction(this)
                }
            }
        }
    }

    companion object : KLogging()
}
