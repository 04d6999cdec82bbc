/*
 * Bridges JavaScript in a WebView to app features: connectivity and lifecycle event streams,
 * opening URLs in a custom tab, dispatching action URLs, and a browser-based authentication round
 * trip. Connectivity changes arrive through the ConnectivityListener callbacks. Lifecycle changes
 * come from an optional activity observer or from setLifecycleEvent, which write to a state flow.
 * Both streams reach the page through postEvent, but only while the page has switched the matching
 * flag on with hasConnectionStateListeners or hasLifecycleListeners. Lifecycle collection runs in
 * listenerScope, whose children are cancelled on disable, pause and destroy. Request-style calls
 * run in javascriptScope through helpers keyed by the page's callback id.
 */
package com.raltalor.purple.android.ui.web.app

import android.content.Intent
import android.net.Uri
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.activity.ComponentActivity
import androidx.core.net.toUri
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.gson.JsonSyntaxException
import com.raltalor.purple.android.actionurls.ActionUrl
import com.raltalor.purple.android.actionurls.ActionUrlHandler
import com.raltalor.purple.android.actionurls.ActionUrlManager
import com.raltalor.purple.android.commons.connectivity.ConnectivityListener
import com.raltalor.purple.android.commons.connectivity.ConnectivityMonitor
import com.raltalor.purple.android.commons.connectivity.NetworkType
import com.raltalor.purple.android.resources.core.R
import com.raltalor.purple.android.ui.web.BaseJavascriptInterface
import com.raltalor.purple.android.ui.web.JavascriptApiException
import com.raltalor.purple.android.ui.web.JsonParseErrorMessage
import com.raltalor.purple.android.ui.web.gson
import com.raltalor.purple.android.ui.web.logger
import com.raltalor.purple.android.di.util.ActivityTransitions
import com.raltalor.purple.android.ui.getActivity
import com.raltalor.purple.android.util.encoding.encodeStringBase64
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.regex.Pattern
import kotlin.coroutines.resume
import mu.KLogging

/**
 * When registerActivityLifecycle is false, no observer is attached, so lifecycleState stays
 * STOPPED unless the host calls setLifecycleEvent itself.
 */
class AppJavaScriptInterface(
    webView: WebView,
    private val connectivityService: ConnectivityMonitor,
    var actionUrlManager: ActionUrlManager,
    registerActivityLifecycle: Boolean = false,
) : BaseJavascriptInterface(webView),
    ConnectivityListener {

    /**
     * Also read inside the webView.post block, so a disable that happens after the post is queued
     * still suppresses the event.
     */
    private var connectionStateListening = false
    private var lifecycleListening = false

    /**
     * The [ComponentActivity] hosting the [webView], resolved lazily.
     */
    private val componentActivity: ComponentActivity by lazy {
        // Because the property is lazy, the ComponentActivity requirement is checked on first
        // access: in init when registering, otherwise in performAuthentication's own cast or in
        // onDestroy only if an observer exists.
        val activity = webView.context.getActivity()
        require(activity is ComponentActivity) { "Only ComponentActivity is supported" }
        activity
    }

    /**
     * Starts as STOPPED, so a page that subscribes before any activity callback first receives
     * STOPPED.
     */
    private val lifecycleState: MutableStateFlow<LifecycleEvent> =
        MutableStateFlow(LifecycleEvent(LifecycleEventType.STOPPED))
    /**
     * A SupervisorJob keeps one failing collector from cancelling the others; cancelChildren
     * leaves the scope reusable, while cancel in onDestroy ends it for good.
     */
    private val supervisorJob = SupervisorJob()
    private val listenerScope = CoroutineScope(supervisorJob + Dispatchers.Main)

    private var lifecycleObserver: LifecycleObserver? = null

    init {
        if (registerActivityLifecycle) {
            val observer = object : DefaultLifecycleObserver {
                override fun onResume(owner: LifecycleOwner) {
                    setLifecycleEvent(LifecycleEventType.RESUMED)
                }

                override fun onStop(owner: LifecycleOwner) {
                    setLifecycleEvent(LifecycleEventType.STOPPED)
                }

                override fun onPause(owner: LifecycleOwner) {
                    setLifecycleEvent(LifecycleEventType.PAUSED)
                }

                override fun onStart(owner: LifecycleOwner) {
                    setLifecycleEvent(LifecycleEventType.STARTED)
                }
            }
            lifecycleObserver = observer
            componentActivity.lifecycle.addObserver(observer)
        }
    }

    /**
     * Clearing both flags makes the next enable call count as a false-to-true transition, so the
     * listener is added again and lifecycle collection is relaunched.
     */
    private fun stopListening() {
        lifecycleListening = false
        connectionStateListening = false
        connectivityService.removeListener(this)
        supervisorJob.cancelChildren()
    }

    private fun notifyConnectivityState(state: String, type: String?) {
        logger.trace { "notifyConnectivityState[state=$state, type=$type]" }
        if (connectionStateListening) {
            val connectionInfo = ConnectionInfo(state, type)
            // Posting to the view queues postEvent on the UI thread, whichever thread delivered
            // the connectivity callback.
            webView.post {
                if (connectionStateListening) {
                    postEvent("app.connectionState", gson.toJson(connectionInfo))
                }
            }
        }
    }

    private fun notifyCurrentConnectivity() {
        // hasNetwork is checked first and reported as TYPE_WLAN, then isConnected as TYPE_3G,
        // otherwise OFFLINE with a null type.
        if (connectivityService.hasNetwork()) {
            notifyConnectivityState("ONLINE", "TYPE_WLAN")
        } else if (connectivityService.isConnected) {
            notifyConnectivityState("ONLINE", "TYPE_3G")
        } else {
            notifyConnectivityState("OFFLINE", null)
        }
    }

    /**
     * Notify the WebView that the device is disconnected from the Internet.
     */
    override fun onDisconnected() {
        notifyConnectivityState("OFFLINE", null)
    }

    /**
     * Notify the WebView that the device is connected to the Internet
     * on a specific network.
     *
     * @param networkType only [NetworkType.TYPE_MOBILE] and [NetworkType.TYPE_WIFI] are reported
     */
    override fun onNetworkChanged(networkType: NetworkType) {
        // Other network types post nothing, so the page keeps the last state it received.
        when (networkType) {
            NetworkType.TYPE_WIFI -> notifyConnectivityState("ONLINE", "TYPE_WLAN")
            NetworkType.TYPE_MOBILE -> notifyConnectivityState("ONLINE", "TYPE_3G")
            else -> null
        }
    }

    /**
     * Pausing tears down both subscriptions, so the page gets no later lifecycle or connectivity
     * events until it enables them again.
     */
    override fun onPause() {
        super.onPause()
        stopListening()
    }

    override fun onDestroy() {
        super.onDestroy()
        stopListening()
        // After a full cancel, launchIn on listenerScope starts nothing, so lifecycle listening
        // cannot restart after destroy.
        supervisorJob.cancel()

        lifecycleObserver?.let { observer ->
            componentActivity.lifecycle.removeObserver(observer)
            lifecycleObserver = null
        }
    }

    /**
     * Allows the [JavascriptInterface] to send events to the [WebView].
     * If `true`, the [WebView] will get notified in case of connection state changes with "app.connectionState".
     */
    @JavascriptInterface
    fun hasConnectionStateListeners(enabled: Boolean) {
        logger.trace { "AppJavaScriptInterface.hasConnectionStateListeners: $connectionStateListening -> $enabled" }
        val oldValue = connectionStateListening
        connectionStateListening = enabled
        // The listener is added or removed only on a real transition, so repeated true calls do
        // not register it twice.
        if (oldValue.not() && enabled) {
            connectivityService.addListener(this)
        } else if (oldValue && enabled.not()) {
            connectivityService.removeListener(this)
        }
        // Every true call, repeated ones included, pushes the current connectivity state at once.
        if (enabled) {
            notifyCurrentConnectivity()
        }
    }

    /**
     * Allows the [JavascriptInterface] to send events to the [WebView].
     * If `true`, the [WebView] will get notified in case of lifecycle changes with "app.lifecycle".
     */
    @JavascriptInterface
    fun hasLifecycleListeners(enabled: Boolean) {
        logger.trace { "AppJavaScriptInterface.hasLifecycleListeners: $lifecycleListening -> $enabled" }
        val oldValue = lifecycleListening
        lifecycleListening = enabled

        // A StateFlow emits its current value to a new collector, so the page immediately receives
        // the latest lifecycle event and then each later change.
        if (oldValue.not() && enabled) {
            lifecycleState
                .onEach { postEvent("app.lifecycle", gson.toJson(it)) }
                .catch { logger.warn { "Could not handle lifecycle event: ${it.message}" } }
                .launchIn(listenerScope)
        } else if (oldValue && enabled.not()) {
            supervisorJob.cancelChildren()
        }

        // For a repeated enable, the running collector would not re-emit an unchanged value, so
        // the last event is posted once by hand.
        if (oldValue && enabled) {
            javascriptScope.launch(Dispatchers.Main) {
                val lastEvent = lifecycleState.value
                postEvent("app.lifecycle", gson.toJson(lastEvent))
            }
        }
    }

    /**
     * Public so the host can drive lifecycle events itself when no observer was registered.
     */
    fun setLifecycleEvent(lifecycleEventType: LifecycleEventType) {
        lifecycleState.value = LifecycleEvent(lifecycleEventType)
    }

    /**
     * Allows the user to open an URL in an external web browser.
     */
    @JavascriptInterface
    fun openExternally(url: String?) {
        logger.trace { "openExternally[url=$url]" }
        // Null or blank URLs are ignored without any error.
        if (url.isNullOrBlank()) {
            return
        }
        ActivityTransitions.openCustomTab(webView.context.getActivity(), url)
    }

    @JavascriptInterface
    fun performActionUrl(callbackId: String, actionUrlJson: String?) {
        // A JSON syntax error is logged and turned into null, so requireParam sees malformed input
        // the same way as absent params.
        javascriptScope.launchWithCallback(callbackId) {
            val parsedParams = try {
                gson.fromJson(actionUrlJson, PerformActionUrlParams::class.java)
            } catch (exception: JsonSyntaxException) {
                logger.warn(JsonParseErrorMessage(actionUrlJson, exception))
                null
            }

            val params = requireParam(parsedParams) { "No valid params provided" }

            val actionUrl = requireStringParam(params.actionUrl) { "No valid actionUrl provided" }

            // The manager is called on the main thread; a false result is reported to the page as
            // a NOT_HANDLED JavascriptApiException.
            withContext(Dispatchers.Main) {
                val success = actionUrlManager.handleActionUrl(actionUrl)
                if (!success) {
                    throw JavascriptApiException("NOT_HANDLED", "Action URL was not handled")
                }
            }
        }
    }

    @JavascriptInterface
    fun performAuthentication(callbackId: String, params: String?) {
        // Opens the login URL in a custom tab and suspends until a matching callback action URL
        // arrives or the user returns without one. It then resolves with the callback's query
        // parameters.
        javascriptScope.launchWithResultCallback(callbackId) {
            val parsedParams = try {
                gson.fromJson(params, AuthorizationParams::class.java)
            } catch (exception: JsonSyntaxException) {
                logger.warn(JsonParseErrorMessage(params, exception))
                null
            }

            val authorizationParams = requireParam(parsedParams) { "No valid params provided" }

            val url = requireStringParam(authorizationParams.url) { "No valid url provided" }

            val callbackParamName =
                requireStringParam(authorizationParams.callbackParamName) { "No valid callbackParamName provided" }

            // Unlike componentActivity, this cast throws ClassCastException for a
            // non-ComponentActivity host.
            val activity = webView.context.getActivity() as ComponentActivity

            val result = try {
                suspendCancellableCoroutine<String> { continuation ->
                    val nonce = UUID.randomUUID().toString().encodeStringBase64()
                    val deeplink = webView.resources.getString(R.string.app_deeplink_scheme)
                    val callbackUrl = Uri.parse("$deeplink://app/login/callback")
                        .buildUpon()
                        .appendQueryParameter("nonce", nonce)
                        .build()
                        .toString()

                    val actionUrlHandler = object : ActionUrlHandler {
                        override fun getSupportedActionUrls(): List<Pattern> {
                            return mutableListOf(Pattern.compile("purple://app/login/callback.*"))
                        }

                        // Returns false for other URLs or another nonce, leaving the call pending.
                        override fun handleActionUrl(actionUrl: ActionUrl): Boolean {
                            val uri = actionUrl.actionUri.toString()
                            if (uri.contains("purple://app/login/callback")) {
                                val nonceFromReturnUrl = actionUrl.actionUri.getQueryParameter("nonce")
                                if (nonceFromReturnUrl == nonce) {
                                    // The handler removes itself before resuming, so it completes
                                    // the continuation at most once.
                                    actionUrlManager.removeActionUrlHandler(this)
                                    continuation.resume(uri)
                                    return true
                                }
                            }
                            return false
                        }
                    }

                    var returnCheckJob: Job? = null

                    // Whether cancelled by the caller or by the return check, the handler is
                    // removed and the return-check job stopped.
                    continuation.invokeOnCancellation {
                        logger.info { "Authentication cancelled" }
                        actionUrlManager.removeActionUrlHandler(actionUrlHandler)
                        returnCheckJob?.cancel()
                    }

                    actionUrlManager.addActionUrlHandler(actionUrlHandler)

                    val urlWithCallbackUrl = Uri.parse(url)
                        .buildUpon()
                        .appendQueryParameter(callbackParamName, callbackUrl)
                        .build()
                        .toString()

                    val isTabOpened = ActivityTransitions.openCustomTab(
                        activity,
                        urlWithCallbackUrl,
                        Intent.FLAG_ACTIVITY_NEW_TASK,
                        Intent.FLAG_ACTIVITY_NO_HISTORY
                    )
                    // If the tab cannot be opened, nothing watches for the user's return, and the
                    // call stays pending until a callback or cancellation.
                    if (isTabOpened) {
                        activity.lifecycleScope.launch {
                            // wait until the activity is no longer in the foreground
                            do {
                                val state = activity.lifecycle.currentState
                                logger.debug { "Waiting for CREATED state, currently: $state" }
                                delay(100)
                            } while (state == Lifecycle.State.RESUMED)

                            // once back, cancel if the activity was not opened with the callback URL
                            returnCheckJob = activity.lifecycleScope.launchWhenResumed {
                                delay(500)
                                val uri = activity.intent.data ?: Uri.EMPTY
                                if (uri.toString().contains("purple://app/login/callback").not() &&
                                    continuation.isActive
                                ) {
                                    actionUrlManager.removeActionUrlHandler(actionUrlHandler)
                                    continuation.cancel(CancellationException("Authentication cancelled"))
                                }
                            }
                        }
                    }
                }
            } catch (exception: CancellationException) {
                throw exception
            }

            // Builds a map from the callback URI's query. For example,
            // "...callback?nonce=n&code=42" gives {nonce=n, code=42}. A repeated name keeps only
            // its first value, and a parameter without a value maps to "".
            val resultUri = result.toUri()
            val queryParameters = resultUri.queryParameterNames.map { name ->
                name to (resultUri.getQueryParameter(name) ?: "")
            }.toMap()
            AuthorizationResult(queryParameters)
        }
    }

    companion object : KLogging()
}
