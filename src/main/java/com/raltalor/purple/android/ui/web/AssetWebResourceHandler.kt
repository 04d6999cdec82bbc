package com.raltalor.purple.android.ui.web

import android.content.Context
import android.webkit.MimeTypeMap
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import java.net.HttpURLConnection
import mu.KLogging

class AssetWebResourceHandler(private val context: Context) : ResourceHandler {

    override fun handleUrl(url: String): Boolean {
        return url.startsWith(ASSETS_SCHEME)
    }

    override fun handleRequest(webResourceRequest: WebResourceRequest): WebResourceResponse? {
        try {
            val uri = webResourceRequest.url
            val path = uri.path
            // handleUrl checks only the prefix, so a host such as "assetsx" is rejected here by
            // the exact host comparison.
            if (uri.scheme != RESOURCE_SCHEME) return null
            if (uri.host != ASSETS_HOST_NAME) return null
            if (path.isNullOrBlank()) return null

            // removes leading slash from path
            val assetPath = path.substringAfter("/")
            val inputStream = context.assets.open(assetPath)
            // Taken from the whole path, so "/web/index.html" gives "html". A path with no dot
            // yields the whole path, which falls back to application/octet-stream.
            val extension = path.substringAfterLast(".")
            val mimeType = mimeType(extension)
            // The stream is handed to the response unread, and the encoding is left null.
            return WebResourceResponse(
                mimeType,
                null,
                HttpURLConnection.HTTP_OK,
                "OK",
                mapOf<String, String>(
                    noStoreHeader(),
                    originHeader()
                ),
                inputStream
            )
        } catch (e: Exception) {
            logger.warn {
                "Error handling request: ${e.message}"
            }
        }
        return null
    }

    private fun originHeader(origin: String = "*") = "Access-Control-Allow-Origin" to origin
    private fun noStoreHeader() = "Cache-Control" to "no-store"

    private fun mimeType(extension: String) = MimeTypeMap.getSingleton()
        .getMimeTypeFromExtension(extension) ?: "application/octet-stream"

    companion object : KLogging() {
        const val RESOURCE_SCHEME = "resource"
        const val ASSETS_HOST_NAME = "assets"
        const val ASSETS_SCHEME = "$RESOURCE_SCHEME://$ASSETS_HOST_NAME"
    }
}
