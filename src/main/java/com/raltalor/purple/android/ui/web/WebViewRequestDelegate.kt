/*
 * Passes both request decisions straight through to the ResourceHandler with no logic of its own.
 * Whatever handleUrl or handleRequest returns is exactly what a caller of WebViewRequestHandler
 * receives.
 */
package com.raltalor.purple.android.ui.web

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import com.raltalor.purple.storytellingengine.android.widget.webview.WebViewRequestHandler

/**
 * Delegate for [WebViewRequestHandler] which delegates [shouldOverrideUrl] and [shouldInterceptRequest] to
 * [requestHandler].
 */
class WebViewRequestDelegate(private val requestHandler: ResourceHandler) : WebViewRequestHandler {

    override fun shouldOverrideUrl(url: String): Boolean = requestHandler.handleUrl(url)

    override fun shouldInterceptRequest(webResourceRequest: WebResourceRequest): WebResourceResponse? =
        requestHandler.handleRequest(webResourceRequest)
}
