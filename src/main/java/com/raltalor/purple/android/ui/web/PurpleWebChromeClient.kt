/*
 * Forwards browser UI callbacks to a delegate that can be set or cleared at any time, and handles
 * popup windows itself. Without a delegate, callbacks that return nothing do nothing, and
 * callbacks that return a value fall back to the platform default. Each popup gets a fresh WebView
 * whose client sends its navigations to openUrl. openUrl either lets the owning view's action URL
 * manager consume the URL or opens it outside this WebView, in the app when the context is
 * MainView and otherwise in a custom tab.
 */
package com.raltalor.purple.android.ui.web

import android.annotation.TargetApi
import android.app.Activity
import android.graphics.Bitmap
import android.net.Uri
import android.os.Message
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.GeolocationPermissions
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebStorage
import android.webkit.WebView
import android.webkit.WebViewClient
import com.raltalor.purple.android.MainView
import com.raltalor.purple.android.di.util.ActivityTransitions
import com.raltalor.purple.android.di.util.UriUtils
import mu.KLogging

/**
 * Implementation of [WebChromeClient] which forwards to an optional delegate and adds support for web popups.
 */
class PurpleWebChromeClient(private val purpleWebView: PurpleWebView) : WebChromeClient() {

    companion object : KLogging()

    /**
     * Shared by every popup WebView; returning openUrl's result cancels the popup's own navigation
     * whenever the URL was sent elsewhere.
     */
    private val webViewClient = object : WebViewClient() {

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean = openUrl(url)
    }

    /**
     * Null until setDelegate is called; every callback reads the current value, so a swap takes
     * effect on the next callback.
     */
    private var delegate: WebChromeClient? = null

    fun openUrl(url: String): Boolean = with(purpleWebView) {
        if (!UriUtils.isHttpUrl(url) && !UriUtils.isContentUriString(url) && actionUrlManager?.handleActionUrl(url) == true) {
            return true
        }
        val context = context
        if (context is Activity) {
            if (context is MainView) {
                logger.trace(OpenInAppBrowserLog(url))
                context.openContentWithFlags(url, false, true, false, true, true)
            } else {
                logger.trace(OpenChromeTabLog(url))
                ActivityTransitions.openCustomTab(context, url)
            }
            return true
        }
        return false
    }

    fun setDelegate(delegate: WebChromeClient?) {
        this.delegate = delegate
    }

    /**
     * A null result from the delegate also falls back to the platform default, not just a missing
     * delegate.
     */
    override fun getDefaultVideoPoster(): Bitmap? = when (val delegate = delegate) {
        null -> super.getDefaultVideoPoster()
        else -> delegate.defaultVideoPoster ?: super.getDefaultVideoPoster()
    }

    override fun getVideoLoadingProgressView(): View? = when (val delegate = delegate) {
        null -> super.getVideoLoadingProgressView()
        else -> delegate.videoLoadingProgressView ?: super.getVideoLoadingProgressView()
    }

    /**
     * Without a delegate the callback is never invoked.
     */
    override fun getVisitedHistory(callback: ValueCallback<Array<String>>) = when (val delegate = delegate) {
        null -> Unit
        else -> delegate.getVisitedHistory(callback)
    }

    override fun onCloseWindow(window: WebView) = when (val delegate = delegate) {
        null -> Unit
        else -> delegate.onCloseWindow(window)
    }

    override fun onConsoleMessage(message: String, lineNumber: Int, sourceID: String) = when (val delegate = delegate) {
        null -> Unit
        else -> delegate.onConsoleMessage(message, lineNumber, sourceID)
    }

    /**
     * isDialog and isUserGesture are ignored, so every window request opens a popup. The new
     * WebView must be placed in the transport before sendToTarget, because that message is what
     * hands it back to the opener. Returning true tells WebView a window was created.
     */
    override fun onCreateWindow(
        view: WebView,
        isDialog: Boolean,
        isUserGesture: Boolean,
        resultMsg: Message
    ): Boolean {
        val newWebView = WebView(view.context)
        newWebView.webViewClient = webViewClient
        val transport = resultMsg.obj as WebView.WebViewTransport
        transport.webView = newWebView
        resultMsg.sendToTarget()
        return true
    }

    override fun onExceededDatabaseQuota(
        url: String,
        databaseIdentifier: String,
        quota: Long,
        estimatedDatabaseSize: Long,
        totalQuota: Long,
        quotaUpdater: WebStorage.QuotaUpdater
    ) = when (val delegate = delegate) {
        null -> Unit
        else -> delegate.onExceededDatabaseQuota(
            url,
            databaseIdentifier,
            quota,
            estimatedDatabaseSize,
            totalQuota,
            quotaUpdater
        )
    }

    override fun onGeolocationPermissionsHidePrompt() = when (val delegate = delegate) {
        null -> Unit
        else -> delegate.onGeolocationPermissionsHidePrompt()
    }

    override fun onGeolocationPermissionsShowPrompt(origin: String, callback: GeolocationPermissions.Callback) =
        when (val delegate = delegate) {
            null -> Unit
            else -> delegate.onGeolocationPermissionsShowPrompt(origin, callback)
        }

    override fun onHideCustomView() = when (val delegate = delegate) {
        null -> Unit
        else -> delegate.onHideCustomView()
    }

    /**
     * The four JavaScript dialog callbacks below take the delegate's answer when one is set, and
     * otherwise use the platform's own dialog handling.
     */
    override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean =
        when (val delegate = delegate) {
            null -> super.onJsAlert(view, url, message, result)
            else -> delegate.onJsAlert(view, url, message, result)
        }

    override fun onJsBeforeUnload(view: WebView, url: String, message: String, result: JsResult): Boolean =
        when (val delegate = delegate) {
            null -> super.onJsBeforeUnload(view, url, message, result)
            else -> delegate.onJsBeforeUnload(view, url, message, result)
        }

    override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean =
        when (val delegate = delegate) {
            null -> super.onJsConfirm(view, url, message, result)
            else -> delegate.onJsConfirm(view, url, message, result)
        }

    override fun onJsPrompt(
        view: WebView,
        url: String,
        message: String,
        defaultValue: String,
        result: JsPromptResult
    ): Boolean = when (val delegate = delegate) {
        null -> super.onJsPrompt(view, url, message, defaultValue, result)
        else -> delegate.onJsPrompt(view, url, message, defaultValue, result)
    }

    /**
     * Without a delegate the platform default decides whether a long-running script is stopped.
     */
    override fun onJsTimeout(): Boolean = when (val delegate = delegate) {
        null -> super.onJsTimeout()
        else -> delegate.onJsTimeout()
    }

    /**
     * Without a delegate the request is neither granted nor denied here.
     */
    @TargetApi(21)
    override fun onPermissionRequest(request: PermissionRequest) = when (val delegate = delegate) {
        null -> Unit
        else -> delegate.onPermissionRequest(request)
    }

    @TargetApi(21)
    override fun onPermissionRequestCanceled(request: PermissionRequest) = when (val delegate = delegate) {
        null -> Unit
        else -> delegate.onPermissionRequestCanceled(request)
    }

    /**
     * Progress, title and icon updates are dropped when no delegate is set.
     */
    override fun onProgressChanged(view: WebView, newProgress: Int) = when (val delegate = delegate) {
        null -> Unit
        else -> delegate.onProgressChanged(view, newProgress)
    }

    override fun onReachedMaxAppCacheSize(requiredStorage: Long, quota: Long, quotaUpdater: WebStorage.QuotaUpdater) =
        when (val delegate = delegate) {
            null -> Unit
            else -> delegate.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater)
        }

    override fun onReceivedIcon(view: WebView, icon: Bitmap) = when (val delegate = delegate) {
        null -> Unit
        else -> delegate.onReceivedIcon(view, icon)
    }

    override fun onReceivedTitle(view: WebView, title: String) = when (val delegate = delegate) {
        null -> Unit
        else -> delegate.onReceivedTitle(view, title)
    }

    override fun onReceivedTouchIconUrl(view: WebView, url: String, precomposed: Boolean) =
        when (val delegate = delegate) {
            null -> Unit
            else -> delegate.onReceivedTouchIconUrl(view, url, precomposed)
        }

    override fun onRequestFocus(view: WebView) = when (val delegate = delegate) {
        null -> Unit
        else -> delegate.onRequestFocus(view)
    }

    override fun onShowCustomView(view: View, callback: CustomViewCallback) = when (val delegate = delegate) {
        null -> Unit
        else -> delegate.onShowCustomView(view, callback)
    }

    /**
     * The delegate's return value decides whether WebView treats the file chooser as handled;
     * without one, the platform default applies.
     */
    override fun onShowFileChooser(
        webView: WebView,
        filePathCallback: ValueCallback<Array<Uri>>,
        fileChooserParams: FileChooserParams
    ): Boolean = when (val delegate = delegate) {
        null -> super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
        else -> delegate.onShowFileChooser(webView, filePathCallback, fileChooserParams)
    }

    /**
     * Always returns true, even with no delegate and whatever the delegate returns, so console
     * messages are treated as handled.
     */
    override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
        when (val delegate = delegate) {
            null -> Unit
            else -> delegate.onConsoleMessage(consoleMessage)
        }
        return true
    }

    /**
     * The older overload that carries an orientation, forwarded the same way as the two-argument
     * version.
     */
    @TargetApi(14)
    override fun onShowCustomView(view: View, requestedOrientation: Int, callback: CustomViewCallback) =
        when (val delegate = delegate) {
            null -> Unit
            else -> delegate.onShowCustomView(view, requestedOrientation, callback)
        }

    /**
     * Like the other log message class, it builds its text only when trace logging is enabled.
     */
    private class OpenInAppBrowserLog(private val url: String) : () -> String {
        override fun invoke(): String = "Open external url in in-app browser: $url"
    }

    private class OpenChromeTabLog(private val url: String) : () -> String {
        override fun invoke(): String = "Open external url in chrome tab: $url"
    }
}
