/*
 * Bridges a WebView page to Kotlin work: subclasses start coroutines or Rx subscriptions for calls
 * from JavaScript, and the helpers here report each outcome back by evaluating window.purple
 * scripts in the WebView. A coroutine runs on the IO-backed scope, switches to the main thread,
 * and answers its callback id with a JSON result, no result, or a JSON error; the page-side
 * callback is then deleted. Rx streams push JSON to the page's listeners of a type, and drop their
 * disposables entry when they end. reset() stops work but keeps the bridge usable, while dispose()
 * cancels the scope for good and turns every later answer into a no-op.
 */
package com.raltalor.purple.android.ui.web

import android.os.Handler
import android.os.Looper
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
import mu.KLogging

/**
 * Closeable, so close() and use {} end in dispose().
 */
abstract class BaseJavascriptInterface(protected val webView: WebView) : Closeable {

    /**
     * Keyed by listener type or callback id. The subscribe helpers remove an entry when its stream
     * ends, and disposeAll disposes and clears every entry; a ConcurrentHashMap lets those
     * removals run on stream threads.
     */
    protected val disposables: MutableMap<String, Disposable> = ConcurrentHashMap()

    /** Posts onto the main thread, where answers to JavaScript are sent. */
    protected val mainHandler = Handler(Looper.getMainLooper())

    /**
     * SupervisorJob: a failed child cancels neither its siblings nor the job. cancelJob cancels
     * only the children, while dispose cancels the job itself.
     */
    private val job: CompletableJob = SupervisorJob()

    /**
     * Default scope for bridge work: blocks run on Dispatchers.IO and move to Main only to answer.
     */
    protected val scope = CoroutineScope(job + Dispatchers.IO)

    /**
     * Returns the same object as scope, as does javascriptScope, so cancelling through any of them
     * cancels all three.
     */
    protected val coroutineScope get() = scope

    protected val javascriptScope get() = scope

    /**
     * Set only by dispose. Once true, the callback* methods and callListeners return without
     * touching the WebView; reset leaves it false.
     */
    private var disposed = false

    private var completionCallback: (() -> Unit)? = null

    // Cancels running work but keeps the job usable for new launches.
    private fun cancelJob() {
        job.cancelChildren()
    }

    /**
     * Disposes from a snapshot copy, so the loop never iterates the live map while stream
     * callbacks remove entries; the map is emptied afterwards.
     */
    private fun disposeAll() {
        val disposables = HashMap(disposables)
        for ((_, value) in disposables) {
            value.dispose()
        }
        this.disposables.clear()
    }

    /**
     * Runs block and then answers callbackId with no result, or with a JSON error if block throws.
     */
    protected fun CoroutineScope.launchWithNoResult(
        callbackId: String,
        context: CoroutineContext = EmptyCoroutineContext,
        block: suspend CoroutineScope.() -> Unit
    ): Job {
        // An empty context keeps the receiver scope's dispatcher, which is IO when the receiver is
        // scope.
        return launch(context) {
            try {
                block.invoke(this)
                // WebView.evaluateJavascript must be called on the UI thread, hence the switch to
                // Main before answering.
                withContext(Dispatchers.Main) {
                    callbackWithoutResult(callbackId)
                }
            } catch (e: CancellationException) {
                logger.warn { "Job cancelled: ${e.message}" }
            } catch (e: Exception) {
                // Wrapped only for the log; the page's error is built from the original e through
                // toErrorResult and gson.
                val exception = Exception(e)
                logger.error(exception) { "Error: ${e.message}" }
                val errorMessage = gson.toJson(e.toErrorResult())
                withContext(Dispatchers.Main) {
                    callbackWithError(callbackId, errorMessage)
                }
            }
        }
    }

    /**
     * Runs right after every answer so the page drops its stored callback for this id; the id goes
     * between single quotes in the script.
     */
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
     * Unlike dispose, this leaves the job active and disposed false, so new work can still be
     * launched and answered. It then runs onPause and onDetach, in that order.
     */
    open fun reset() {
        disposeAll()
        cancelJob()
        onPause()
        onDetach()
    }

    /**
     * Ends the bridge with its web view: [reset], then [onDestroy].
     */
    open fun release() {
        reset()
        onDestroy()
    }

    /** The page went away or its host paused: listeners of the page stop. */
    open fun onPause() {}

    /** The bridge was detached from its page. */
    open fun onDetach() {}

    /** The web view is gone: the bridge lets go of what it holds. */
    open fun onDestroy() {}

    /**
     * Throws IllegalArgumentException with the message when null. Its two-argument call resolves
     * to the standard requireNotNull, not the one-argument member extension of that name below.
     */
    protected fun <T : Any> T?.requireValue(lazyMessage: () -> String): T {
        return requireNotNull(this, lazyMessage)
    }

    protected fun List<String>?.requireNonBlankItems(lazyMessage: () -> String): List<String> {
        // Passes if at least one item is non-blank: ["", "a"] passes and is returned with its
        // blank item kept, while null, [] and ["", " "] fail.
        require(this != null && any { !it.isNullOrBlank() }, lazyMessage)
        return this
    }

    protected fun String?.requireNotBlank(lazyMessage: () -> String): String {
        // null, "" and "  " all fail. The contracts of require and isNullOrBlank let this be
        // returned as a non-null String.
        require(!isNullOrBlank(), lazyMessage)
        return this
    }

    /**
     * key serves both as the listener type passed to JavaScript and as the disposables entry. Each
     * onNext value is sent as JSON. The entry is removed only on error or completion.
     */
    protected fun <T : Any> Observable<T>.subscribeListener(key: String): Disposable {
        // onNext calls callListeners on whichever thread emits; nothing here moves it to the main
        // thread. The Disposable is not stored in disposables here, so the removals and disposeAll
        // reach it only if the caller stores it under key.
        return this.subscribeBy(
            onNext = {
                val result = gson.toJson(it)
                callListeners(key, result)
            },
            onError = { error ->
                logger.error(error) { "Error: ${error.message}" }
                disposables.remove(key)

                completionCallback?.invoke()
            },
            onComplete = {
                disposables.remove(key)

                completionCallback?.invoke()
            }
        )
    }

    /**
     * JavaScript is answered once, either with or without an error, and then the entry is removed
     * from disposables.
     */
    protected fun Completable.subscribeOnce(
        callbackId: String
    ): Disposable {
        // Both branches answer on the thread where the Completable finishes. As with
        // subscribeListener, the caller must store the Disposable under callbackId for the removal
        // and disposeAll to find it.
        return this.subscribeBy(
            onComplete = {
                callbackWithoutResult(callbackId)
                disposables.remove(callbackId)
            },
            onError = {
                val exception = Exception(it)
                logger.error(exception) { "Error: ${it.message}" }
                val errorMessage = gson.toJson(it.toErrorResult())
                callbackWithError(callbackId, errorMessage)
                disposables.remove(callbackId)
            }
        )
    }

    /**
     * scope.cancel cancels the job itself, so coroutines launched on scope afterwards start
     * cancelled and never answer. The onPause, onDetach and onDestroy hooks are not run here.
     */
    open fun dispose() {
        disposeAll()

        scope.cancel()

        disposed = true
    }

    override fun close() {
        dispose()
    }

    /**
     * result goes into the script unquoted, so it must be a JavaScript expression such as the JSON
     * from toErrorResult; callbackId goes between single quotes.
     */
    protected fun callbackWithError(callbackId: String, result: String) {
        if (disposed) return
        webView.evaluateJavascript(
            String.format(
                "window.purple._callCallbackWithError('%s', %s);",
                callbackId,
                result
            ),
            null
        )
        // Each answer evaluates two scripts: the answer itself, then the deletion of the same id.
        deleteCallback(callbackId)

        completionCallback?.invoke()
    }

    /**
     * Same steps as callbackWithError, but calls the page's result function.
     */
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

    /**
     * Calls the same page function as callbackWithResult, with the id as its only argument.
     */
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
        block: suspend CoroutineScope.() -> Any?
    ): Job {
        return launch(context) {
            try {
                val result = block.invoke(this)
                // The result is serialized with Gson. For example, a String "x" becomes the
                // JavaScript literal "\"x\"". A Unit result answers without one.
                val jsonResult = gson.toJson(result)
                withContext(Dispatchers.Main) {
                    // result == Unit compares with the Unit object. A null result is not Unit, so
                    // it goes through callbackWithResult as gson's JSON for null.
                    if (result == Unit) callbackWithoutResult(callbackId) else callbackWithResult(callbackId, jsonResult)
                }
            } catch (e: Exception) {
                val exception = Exception(e)
                logger.error(exception) { "Error: ${e.message}: ${this@BaseJavascriptInterface.javaClass.simpleName}" }

                val errorMessage = gson.toJson(e.toErrorResult())
                withContext(Dispatchers.Main) {
                    callbackWithError(callbackId, errorMessage)
                }
            }
        }
    }

    /**
     * type is quoted and result is inserted raw as JSON. Unlike the answer helpers, no
     * deleteCallback follows.
     */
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

    /**
     * Unlike launchForResult, no gson step: the block's string is sent as is. Returning {"a":1}
     * gives the page an object, while a bare word would be read as a JavaScript identifier.
     */
    protected fun CoroutineScope.launchForStringResult(
        callbackId: String,
        context: CoroutineContext = EmptyCoroutineContext,
        block: suspend CoroutineScope.() -> String
    ): Job {
        return launch(context) {
            try {
                val result = block.invoke(this)
                withContext(Dispatchers.Main) {
                    callbackWithResult(callbackId, result)
                }
            } catch (e: Exception) {
                val exception = Exception(e)
                logger.error(exception) { "Error: ${e.message}" }

                val errorMessage = gson.toJson(e.toErrorResult())
                withContext(Dispatchers.Main) {
                    callbackWithError(callbackId, errorMessage)
                }
            }
        }
    }

    // The bridges call the helpers above under these names.

    // Answer with the block's result as JSON; a Unit result answers without one.
    protected fun <T> CoroutineScope.resolveCallback(callbackId: String, block: suspend CoroutineScope.() -> T) = launchForResult(callbackId, block = block)

    protected fun <T> CoroutineScope.runCoroutine(callbackId: String, block: suspend CoroutineScope.() -> T) = launchForResult(callbackId, block = block)

    /**
     * Every alias in this group only forwards to launchForResult on its receiver, with an empty
     * context.
     */
    protected fun <T> CoroutineScope.launchWithResult(callbackId: String, block: suspend CoroutineScope.() -> T) = launchForResult(callbackId, block = block)

    protected fun <T> CoroutineScope.launchInScope(callbackId: String, block: suspend CoroutineScope.() -> T) = launchForResult(callbackId, block = block)

    protected fun <T> CoroutineScope.launchCoroutine(callbackId: String, block: suspend CoroutineScope.() -> T) = launchForResult(callbackId, block = block)

    protected fun <T> CoroutineScope.launchWithCallback(callbackId: String, block: suspend CoroutineScope.() -> T) = launchForResult(callbackId, block = block)

    protected fun <T> CoroutineScope.launchWithResultCallback(callbackId: String, block: suspend CoroutineScope.() -> T) = launchForResult(callbackId, block = block)

    /**
     * Extension form that also forwards a context to launch.
     */
    protected fun <T> CoroutineScope.runCallback(
        callbackId: String,
        context: CoroutineContext = EmptyCoroutineContext,
        block: suspend CoroutineScope.() -> T
    ) = launchForResult(callbackId, context, block)

    /**
     * Without a distinct JVM name, this would compile to the same runCallback(CoroutineScope,
     * String, CoroutineContext, Function2) signature as the extension above.
     */
    @JvmName("runCallbackIn")
    protected fun <T> runCallback(
        scope: CoroutineScope,
        callbackId: String,
        context: CoroutineContext = EmptyCoroutineContext,
        block: suspend CoroutineScope.() -> T
    ) = scope.launchForResult(callbackId, context, block)

    protected fun <T> runSuspendCallback(scope: CoroutineScope, callbackId: String, block: suspend CoroutineScope.() -> T) =
        scope.launchForResult(callbackId, block = block)

    protected fun <T> runAndRespond(scope: CoroutineScope, callbackId: String, block: suspend CoroutineScope.() -> T) =
        scope.launchForResult(callbackId, block = block)

    protected fun <T> runWithCallbackOn(
        scope: CoroutineScope,
        callbackId: String,
        context: CoroutineContext = EmptyCoroutineContext,
        block: suspend CoroutineScope.() -> T
    ) = scope.launchForResult(callbackId, context, block)

    /**
     * Uses this class's own scope instead of a receiver, so the block runs on IO.
     */
    protected fun <T> runWithCallback(callbackId: String, block: suspend CoroutineScope.() -> T) = scope.launchForResult(callbackId, block = block)

    protected fun <T> executeResult(callbackId: String, block: suspend CoroutineScope.() -> T) = scope.launchForResult(callbackId, block = block)

    // Answer without a result once the block has run.
    protected fun CoroutineScope.runCoroutineWithoutResult(callbackId: String, block: suspend CoroutineScope.() -> Unit) =
        launchWithNoResult(callbackId, block = block)

    /**
     * Forwards to launchWithNoResult, so the page gets no answer if the job is cancelled.
     */
    protected fun CoroutineScope.launchWithoutResult(callbackId: String, block: suspend CoroutineScope.() -> Unit) =
        launchWithNoResult(callbackId, block = block)

    protected fun CoroutineScope.launchInScopeWithoutResult(callbackId: String, block: suspend CoroutineScope.() -> Unit) =
        launchWithNoResult(callbackId, block = block)

    protected fun CoroutineScope.launchCallback(callbackId: String, block: suspend CoroutineScope.() -> Unit) =
        launchWithNoResult(callbackId, block = block)

    protected fun CoroutineScope.runCallbackWithoutResult(
        callbackId: String,
        context: CoroutineContext = EmptyCoroutineContext,
        block: suspend CoroutineScope.() -> Unit
    ) = launchWithNoResult(callbackId, context, block)

    protected fun runCallbackUnit(
        scope: CoroutineScope,
        callbackId: String,
        context: CoroutineContext = EmptyCoroutineContext,
        block: suspend CoroutineScope.() -> Unit
    ) = scope.launchWithNoResult(callbackId, context, block)

    protected fun runAndRespondWithoutResult(scope: CoroutineScope, callbackId: String, block: suspend CoroutineScope.() -> Unit) =
        scope.launchWithNoResult(callbackId, block = block)

    /**
     * Own scope on IO; answers without a result once block returns.
     */
    protected fun executeUnit(callbackId: String, block: suspend CoroutineScope.() -> Unit) = scope.launchWithNoResult(callbackId, block = block)

    // Answer with a string that is already JSON.
    protected fun executeString(callbackId: String, block: suspend CoroutineScope.() -> String) = scope.launchForStringResult(callbackId, block = block)

    /** Answers [callbackId] with an error result already given as JSON. */
    protected fun sendResult(callbackId: String, errorJson: String) = callbackWithError(callbackId, errorJson)

    // Events to the page's listeners of a type.
    protected fun postEvent(type: String, json: String) = callListeners(type, json)

    /**
     * Like postEvent and callJavascript, this does nothing after dispose and does not switch
     * threads.
     */
    protected fun emit(type: String, json: String) = callListeners(type, json)

    protected fun callJavascript(type: String, json: String) = callListeners(type, json)

    /**
     * type serves both as the page's listener type and as the key removed from disposables when
     * events end.
     */
    protected fun <T : Any> subscribeEvent(events: Observable<T>, type: String): Disposable = events.subscribeListener(type)

    /**
     * callbackId is answered once and is also the key removed from disposables.
     */
    protected fun subscribeCompletable(completable: Completable, callbackId: String): Disposable = completable.subscribeOnce(callbackId)

    // Parameter checks: each fails with an IllegalArgumentException carrying the message, which
    // the page receives as ILLEGAL_ARGUMENTS.
    protected fun <T : Any> requireParam(value: T?, lazyMessage: () -> String): T = value.requireValue(lazyMessage)

    /**
     * Renamed because this receiver form would compile to the same requireParam(Object, Function0)
     * signature as the two-argument form above.
     */
    @JvmName("requireParamOf")
    protected fun <T : Any> T?.requireParam(lazyMessage: () -> String): T = requireValue(lazyMessage)

    protected fun <T : Any> T?.requireValid(lazyMessage: () -> String): T = requireValue(lazyMessage)

    protected fun <T : Any> T?.requireParams(lazyMessage: () -> String): T = requireValue(lazyMessage)

    /**
     * Member extension taking only the message; calls with a value and a message still reach the
     * standard function.
     */
    protected fun <T : Any> T?.requireNotNull(lazyMessage: () -> String): T = requireValue(lazyMessage)

    protected fun <T : Any> validateNotNull(value: T?, lazyMessage: () -> String): T = value.requireValue(lazyMessage)

    protected fun requireStringParam(value: String?, lazyMessage: () -> String): String = value.requireNotBlank(lazyMessage)

    protected fun validateNotBlank(value: String?, lazyMessage: () -> String): String = value.requireNotBlank(lazyMessage)

    protected fun String?.requireValidString(lazyMessage: () -> String): String = requireNotBlank(lazyMessage)

    protected fun String?.requireString(lazyMessage: () -> String): String = requireNotBlank(lazyMessage)

    protected fun String?.requireAlias(lazyMessage: () -> String): String = requireNotBlank(lazyMessage)

    /**
     * Same rule as requireNonBlankItems: at least one non-blank item, blank items kept.
     */
    protected fun List<String>?.requireValidList(lazyMessage: () -> String): List<String> = requireNonBlankItems(lazyMessage)

    protected fun List<String>?.requireIssueIds(lazyMessage: () -> String): List<String> = requireNonBlankItems(lazyMessage)

    protected fun validateNotEmpty(value: List<String>?, lazyMessage: () -> String): List<String> =
        value.requireNonBlankItems(lazyMessage)

    /**
     * KLogging supplies the logger used for every error and cancellation log above.
     */
    companion object : KLogging()
}
