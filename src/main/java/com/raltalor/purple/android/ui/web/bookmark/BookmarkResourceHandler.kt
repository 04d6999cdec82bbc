package com.raltalor.purple.android.ui.web.bookmark

import android.content.Context
import android.webkit.MimeTypeMap
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import com.raltalor.purple.android.ui.web.ResourceHandler
import org.apache.commons.io.IOUtils
import java.io.File
import java.io.FileInputStream
import mu.KLogging

class BookmarkResourceHandler(private val context: Context) : ResourceHandler {

    override fun handleUrl(url: String): Boolean = url.startsWith("resource://bookmarks")

    override fun handleRequest(webResourceRequest: WebResourceRequest): WebResourceResponse? {
        try {
            webResourceRequest.url
                .run {
                    val url = this

                    // the requested path is only checked against the bookmarks folder below
                    val requestedFile = path

                    if (url.scheme == "resource" && host == "bookmarks" && !requestedFile.isNullOrBlank()) {
                        // The folder is made canonical too, so both sides of the prefix comparison
                        // below use the same resolved form.
                        val thumbnailFolder = File(context.filesDir, "bookmarks").canonicalFile
                        // the canonical path resolves relative segments, mitigates directory traversal
                        val thumbnailFile = File(thumbnailFolder, requestedFile).canonicalFile

                        // ensure that the file is inside the folder
                        if (thumbnailFile.path.startsWith(thumbnailFolder.path + File.separator)) {
                            // The stream is handed to the response unclosed; a file that does not
                            // exist gives null and falls through to the 404.
                            val inputStream = thumbnailFile
                                .takeIf { f -> f.exists() }
                                ?.run { FileInputStream(this) }

                            if (inputStream != null) {
                                // The extension has no dot, e.g. "b.png" gives "png"; an unknown
                                // extension falls back to application/octet-stream.
                                val mimeType = mimeTypeOf(thumbnailFile.extension)
                                val headers = mapOf(
                                    cacheControlHeader(),
                                    allowOriginHeader()
                                )
                                // The headers disable caching and allow any origin to read the
                                // file.
                                return WebResourceResponse(
                                    mimeType,
                                    null,
                                    200,
                                    "OK",
                                    headers,
                                    inputStream
                                )
                            }
                        }

                        // Reached both for missing files and for paths that resolve outside the
                        // folder, with an empty UTF-8 body.
                        return WebResourceResponse(
                            "text/plain",
                            null,
                            404,
                            "Not found",
                            emptyMap(),
                            IOUtils.toInputStream("", Charsets.UTF_8)
                        )
                    }
                }

            return null
        } catch (e: Exception) {
            // Passing a function object lets the logger build the message only when warn logging
            // is enabled.
            logger.warn(RequestErrorMessage(e))
            return null
        }
    }

    private fun allowOriginHeader(origin: String = "*") = "Access-Control-Allow-Origin" to origin

    private fun cacheControlHeader() = "Cache-Control" to "no-store"

    private fun mimeTypeOf(fileExtension: String): String {
        return MimeTypeMap.getSingleton()
            .getMimeTypeFromExtension(fileExtension)
            ?: "application/octet-stream"
    }

    /**
     * Captures the exception and formats its message on invoke.
     */
    private class RequestErrorMessage(private val exception: Exception) : () -> Any? {

        override fun invoke(): Any? = "Error handling request: ${exception.message}"
    }

    companion object : KLogging()
}
