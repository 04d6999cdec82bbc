/*
 * Serves metadata to page JavaScript. getMetadata parses an optional JSON key list. On the IO
 * dispatcher it merges the source's map with the entries stored by putExtraMetadata, then filters
 * the result to the requested keys. The filtered map is the value of the block run in the
 * inherited scope under the caller's callback id.
 */
package com.raltalor.purple.android.ui.web.metadata

import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.google.gson.JsonSyntaxException
import com.raltalor.purple.android.metadata.MetadataSource
import com.raltalor.purple.android.ui.web.BaseJavascriptInterface
import com.raltalor.purple.android.ui.web.JsonParseErrorMessage
import com.raltalor.purple.android.ui.web.gson
import com.raltalor.purple.android.ui.web.logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mu.KLogging

internal class MetadataJavascriptInterface(webView: WebView, private val metadataManager: MetadataSource) : BaseJavascriptInterface(webView) {

    /**
     * putExtraMetadata writes this map and getMetadata reads it; its entries win over source
     * entries with the same key.
     */
    private val extraMetadata = mutableMapOf<String, String>()

    /**
     * A null value is ignored, so it never removes or replaces a stored entry.
     */
    fun putExtraMetadata(key: String, value: String?) {
        value?.let {
            extraMetadata[key] = it
        }
    }

    @JavascriptInterface
    fun getMetadata(callbackId: String, json: String?) {
        scope.runCoroutine(callbackId) {
            // Missing JSON and malformed JSON both yield null params, which means no key filter is
            // applied.
            val params = json?.let {
                try {
                    gson.fromJson(json, GetMetadataParams::class.java)
                } catch (jsonError: JsonSyntaxException) {
                    logger.warn(JsonParseErrorMessage(json, jsonError))
                    null
                }
            }

            val keys = params?.keys

            withContext(Dispatchers.IO) {
                // Extra metadata entries override those of the manager
                metadataManager.metadata.toMutableMap().apply {
                    putAll(extraMetadata)
                }.run {
                    if (keys != null) {
                        // Requested keys absent from the merged map are simply omitted, and an
                        // empty key list yields an empty map.
                        filter { it.key in keys }
                    } else {
                        this
                    }
                }
            }
        }
    }

    companion object : KLogging()
}
