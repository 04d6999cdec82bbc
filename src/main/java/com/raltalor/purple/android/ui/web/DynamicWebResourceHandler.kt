package com.raltalor.purple.android.ui.web

import android.webkit.MimeTypeMap
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import com.raltalor.purple.android.resources.ResourceStore
import java.net.HttpURLConnection
import mu.KLogging
import org.apache.commons.io.IOUtils

class DynamicWebResourceHandler(private val appResourcesManager: ResourceStore) : ResourceHandler {

    override fun handleUrl(url: String): Boolean {
        return url.startsWith(DYNAMIC_SCHEME)
    }

    override fun handleRequest(webResourceRequest: WebResourceRequest): WebResourceResponse? {
        try {
            val uri = webResourceRequest.url
            if (uri.scheme != RESOURCE_SCHEME) return null
            if (uri.host != DYNAMIC_HOST_NAME) return null

            // Unlike the asset handler, this keeps the leading slash and passes the path to the
            // store unchanged.
            val path = uri.path
            if(!appResourcesManager.exists(path)){
                return WebResourceResponse(
                    "text/plain",
                    null,
                    HttpURLConnection.HTTP_NOT_FOUND,
                    "Not found",
                    emptyMap(),
                    IOUtils.toInputStream("", Charsets.UTF_8)
                )
            }

            // exists and getFile are separate lookups; if getFile still finds nothing, the result
            // is null rather than a 404.
            val file = appResourcesManager.getFile(path) ?: return null
            // The MIME type comes from the file's own extension and falls back to
            // application/octet-stream when that extension is unknown.
            val mimeType = mimeType(file.extension)
            return WebResourceResponse(
                mimeType,
                null,
                HttpURLConnection.HTTP_OK,
                "OK",
                mapOf<String, String>(
                    noStoreHeader(),
                    originHeader()
                ),
                file.inputStream()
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
        const val DYNAMIC_HOST_NAME = "dynamic"
        const val DYNAMIC_SCHEME = "$RESOURCE_SCHEME://$DYNAMIC_HOST_NAME"
    }
}
