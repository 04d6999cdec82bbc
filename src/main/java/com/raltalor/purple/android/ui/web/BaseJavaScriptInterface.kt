package com.raltalor.purple.android.ui.web

import android.webkit.WebView
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import java.io.Closeable
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BaseJavaScriptInterface(protected val webView: WebView) : Closeable {

    protected val callbacks: MutableMap<String, Disposable> = ConcurrentHashMap()

    /**
     * A SupervisorJob lets one failed launch end without cancelling the other launches in this
     * scope.
     */
    private val job: CompletableJob = SupervisorJob()

    private val scope = CoroutineScope(job + Dispatchers.IO)

    private var disposed = false

    private var completionCallback: (() -> Unit)? = null

    // Cancels running work but keeps the job usable for new launches.
    private fun cancelJob() {
        // Unlike dispose, this leaves the scope active so later launches still run.
        job.cancelChildren()
    }

    /**
     * Disposes every stored subscription and empties the map. Other subscriptions may still be
     * added afterwards.
     */
    private fun disposeAll() {
        // The loop iterates over a copy because the subscriptions' own handlers can remove entries
        // from callbacks while disposal runs.
        val disposables = HashMap(callbacks)
        for ((_, value) in disposables) {
            value.dispose()
        }
        callbacks.clear()
    }

    protected fun CoroutineScope.launchWithNoResult(
        callbackId: String,
        context: CoroutineContext = EmptyCoroutineContext,
        block: suspend CoroutineScope.() -> Unit
    ): Job {
        // The callback always runs on Main because evaluateJavascript is called on the WebView,
        // whose calls belong on the UI thread.
        return launch(context) {
            try {
                block.invoke(this)
                withContext(Dispatchers.Main) {
                    callbackWithoutResult(callbackId)
                }
            } catch (e: CancellationException) {
                a().a { "Job cancelled: ${e.message}" }
            } catch (e: Exception) {
                val exception = Exception(e)
                a().g(exception) { "Error: ${e.message}" }
                // The error is sent as JSON and inserted unquoted as the second argument to the
                // JavaScript call.
                val errorMessage = getGson().toJson(e.toErrorResult())
                withContext(Dispatchers.Main) {
                    callbackWithError(callbackId, errorMessage)
                }
            }
        }
    }

    protected fun deleteCallback(callbackId: String) {
        webView.evaluateJavascript(
            String.format(
                "window.purple._deleteCallback('%s');",
                callbackId
            ),
            null
        )
    }

    /**
     * Cancels current work and subscriptions. The instance stays usable, unlike after dispose.
     */
    open fun release() {
        disposeAll()
        cancelJob()
    }

    protected fun <T : Any> T?.requireValue(lazyMessage: () -> String): T {
        return requireNotNull(this, lazyMessage)
    }

    protected fun List<String>?.requireNonBlankItems(lazyMessage: () -> String): List<String> {
        // This passes when at least one item is non-blank. For example, ["", "a"] passes, while
        // null, [] and [" "] fail.
        require(this != null && any { !it.isNullOrBlank() }, lazyMessage)
        return this
    }

    protected fun String?.requireNotBlank(lazyMessage: () -> String): String {
        require(!isNullOrBlank(), lazyMessage)
        return this
    }

    /**
     * key serves both as the listener type passed to JavaScript and as the callbacks entry. Each
     * onNext value is sent as JSON. The entry is removed only on error or completion.
     */
    protected fun <T : Any> Observable<T>.subscribeListener(key: String): Disposable {
        return this.subscribeBy(
            onNext = {
                val result = getGson().toJson(it)
                callListeners(key, result)
            },
            onError = { error ->
                a().g(error) { "Error: ${error.message}" }
                callbacks.remove(key)

                completionCallback?.invoke()
            },
            onComplete = {
                callbacks.remove(key)

                completionCallback?.invoke()
            }
        )
    }

    /**
     * JavaScript is answered once, either with or without an error, and then the entry is removed
     * from callbacks.
     */
    protected fun Completable.subscribeOnce(
        callbackId: String
    ): Disposable {
        return this.subscribeBy(
            onComplete = {
                callbackWithoutResult(callbackId)
                callbacks.remove(callbackId)
            },
            onError = {
                val exception = Exception(it)
                a().g(exception) { "Error: ${it.message}" }
                val errorMessage = getGson().toJson(it.toErrorResult())
                callbackWithError(callbackId, errorMessage)
                callbacks.remove(callbackId)
            }
        )
    }

    /**
     * Cancelling the scope is final, so no further launches from getScope() will run. The disposed
     * flag silences every later call into JavaScript.
     */
    open fun dispose() {
        disposeAll()

        scope.cancel()

        disposed = true
    }

    protected fun getScope() = scope

    override fun close() {
        dispose()
    }

    protected fun callbackWithError(callbackId: String, result: String) {
        // Once dispose has run, nothing more is sent to the WebView.
        if (disposed) return
        webView.evaluateJavascript(
            String.format(
                "window.purple._callCallbackWithError('%s', %s);",
                callbackId,
                result
            ),
            null
        )
        // The JavaScript-side callback is deleted only after it has been invoked.
        // completionCallback fires last.
        deleteCallback(callbackId)

        completionCallback?.invoke()
    }

    protected fun callbackWithResult(callbackId: String, result: String) {
        if (disposed) return
        webView.evaluateJavascript(
            String.format(
                "window.purple._callCallbackWithResult('%s', %s);",
                callbackId,
                result
            ),
            null
        )
        deleteCallback(callbackId)

        completionCallback?.invoke()
    }

    protected fun callbackWithoutResult(callbackId: String) {
        if (disposed) return
        webView.evaluateJavascript(
            String.format(
                "window.purple._callCallbackWithResult('%s');",
                callbackId
            ),
            null
        )
        deleteCallback(callbackId)

        completionCallback?.invoke()
    }

    protected fun CoroutineScope.launchForResult(
        callbackId: String,
        context: CoroutineContext = EmptyCoroutineContext,
        block: suspend CoroutineScope.() -> Any
    ): Job {
        return launch(context) {
            try {
                val result = block.invoke(this)
                // The result is serialized with Gson. For example, a String "x" becomes the
                // JavaScript literal "\"x\"".
                val jsonResult = getGson().toJson(result)
                withContext(Dispatchers.Main) {
                    callbackWithResult(callbackId, jsonResult)
                }
            } catch (e: Exception) {
                val exception = Exception(e)
                a().g(exception) { "Error: ${e.message}: ${this@BaseJavaScriptInterface.javaClass.simpleName}" }

                val errorMessage = getGson().toJson(e.toErrorResult())
                withContext(Dispatchers.Main) {
                    callbackWithError(callbackId, errorMessage)
                }
            }
        }
    }

    protected fun callListeners(type: String, result: String) {
        if (disposed) return
        webView.evaluateJavascript(
            String.format(
                "window.purple._callListeners('%s', %s);",
                type,
                result
            ),
            null
        )
    }

    protected fun CoroutineScope.launchForStringResult(
        callbackId: String,
        context: CoroutineContext = EmptyCoroutineContext,
        block: suspend CoroutineScope.() -> String
    ): Job {
        return launch(context) {
            try {
                // The returned string is inserted into the script as-is, so it must already be a
                // valid JavaScript expression such as JSON.
                val result = block.invoke(this)
                withContext(Dispatchers.Main) {
                    callbackWithResult(callbackId, result)
                }
            } catch (e: Exception) {
                val exception = Exception(e)
                a().g(exception) { "Error: ${e.message}" }

                val errorMessage = getGson().toJson(e.toErrorResult())
                withContext(Dispatchers.Main) {
                    callbackWithError(callbackId, errorMessage)
                }
            }
        }
    }

    companion object : l.c()
}
