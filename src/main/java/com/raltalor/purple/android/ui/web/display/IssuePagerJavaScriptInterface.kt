/*
 * Exposes an issue pager to page JavaScript by serializing pager state into PagerInfo objects,
 * answering info requests, pushing state after issue changes and selecting issues by id. getInfo
 * and navigateTo run through the base class's scope with a callback id. Change listening uses a
 * separate listenerScope, so it can be stopped and restarted on its own. onDestroy ends both.
 */
package com.raltalor.purple.android.ui.web.display

import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.google.gson.JsonSyntaxException
import com.raltalor.purple.android.presenter.storytelling.StorytellingViewState
import com.raltalor.purple.android.ui.web.BaseJavascriptInterface
import com.raltalor.purple.android.ui.web.JavascriptApiException
import com.raltalor.purple.android.ui.web.JsonParseErrorMessage
import com.raltalor.purple.android.ui.web.gson
import com.raltalor.purple.android.ui.web.logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mu.KLogging

class IssuePagerJavaScriptInterface @JvmOverloads constructor(
    webView: WebView,
    private val currentIssueId: String,
    private val multiIssuePager: StorytellingViewState,
    private val retryListener: () -> Unit = {}
) : BaseJavascriptInterface(webView) {

    // A SupervisorJob keeps a failing listener from cancelling the job, so cancelChildren stops
    // listening but leaves the scope usable for a later restart.
    private val job = SupervisorJob()
    private val listenerScope = CoroutineScope(job + Dispatchers.Main)
    private var issueListening = false

    private fun cancelListening() {
        issueListening = false
        job.cancelChildren()
    }

    // Serialization

    private fun createPagerInfo(): PagerInfo {
        // currentIndex is this interface's own issue position, or -1 when absent; for example, ids
        // [a, b] with currentIssueId b give 1.
        return PagerInfo(
            visibleIndex = multiIssuePager.visibleIndex,
            currentIndex = multiIssuePager.issues.indexOfFirst { it.id == currentIssueId },
            issues = multiIssuePager.issues.map { issue ->
                PagerIssue(
                    id = issue.id,
                    name = issue.url,
                    alias = issue.description,
                    externalId = issue.title,
                    properties = issue.attributes,
                    publication = PagerIssuePublication(
                        id = issue.descriptor.id,
                        name = issue.descriptor.name,
                        properties = issue.descriptor.attributes
                    )
                )
            },
            displayConfig = DisplayConfig(
                mode = multiIssuePager.mode,
                titleBar = multiIssuePager.titleBar
            )
        )
    }

    // Lifecycle

    override fun onDestroy() {
        super.onDestroy()

        cancelListening()
        // Cancelling the whole scope after its children prevents any listener from being launched
        // after destruction.
        listenerScope.cancel()
    }

    // Getters

    @JavascriptInterface
    fun getInfo(callbackId: String) {
        scope.launchInScope(callbackId) { createPagerInfo() }
    }

    @JavascriptInterface
    fun hasIssueChangeListeners(hasListeners: Boolean) {
        // A collector is launched only on the false-to-true change, so repeated true calls do not
        // stack duplicates; the true-to-false change stops it.
        if (!issueListening && hasListeners) {
            multiIssuePager.issueChanges
                .onEach {
                    // The emitted value is ignored, and every change resends the full pager info;
                    // if the flow fails, the error is only logged and updates stop.
                    val jsonData = gson.toJson(createPagerInfo())
                    callJavascript("issuePager.issueChange", jsonData)
                }
                .catch { t ->
                    logger.warn { "Error during issueChange listener: ${t.message}" }
                }.launchIn(listenerScope)
        } else if (issueListening && !hasListeners) {
            cancelListening()
        }

        issueListening = hasListeners
    }

    @JavascriptInterface
    fun retryLoad() {
        // Interface methods are invoked off the main thread, so the retry callback is moved onto
        // the main dispatcher.
        scope.launch(Dispatchers.Main) {
            retryListener()
        }
    }

    // Navigation

    @JavascriptInterface
    fun navigateTo(callbackId: String, paramsJson: String) {
        scope.launchInScopeWithoutResult(callbackId) {
            val params = try {
                gson.fromJson(paramsJson, NavigateToParams::class.java)
            } catch (e: JsonSyntaxException) {
                logger.warn(JsonParseErrorMessage(paramsJson, e))
                null
            } ?: throw IllegalArgumentException("No valid params provided")
            // Blank strings are rejected the same way as a missing id.
            val targetIssueId = params.issueId?.takeIf { it.isNotBlank() }
                ?: throw IllegalArgumentException("No valid issueId provided")

            val targetIndex = multiIssuePager.issues.indexOfFirst { it.id == targetIssueId }
            // An id not in the pager, such as "c" with ids [a, b], gives -1 and a NOT_FOUND error.
            if (targetIndex < 0) {
                throw JavascriptApiException("NOT_FOUND", "Issue with ID '$targetIssueId' not found in pager")
            }

            // The selection changes on the main dispatcher, and only after all checks pass.
            withContext(Dispatchers.Main) {
                multiIssuePager.setSelectedIndex(targetIndex)
            }
        }
    }

    // Companion

    companion object : KLogging()
}
