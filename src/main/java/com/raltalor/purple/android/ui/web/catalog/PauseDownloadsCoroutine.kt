/*
 * Parses a JSON payload of issue ids and pauses their downloads on the IO dispatcher, returning a
 * result for each id.
 */
package com.raltalor.purple.android.ui.web.catalog

import com.google.gson.JsonSyntaxException
import com.raltalor.purple.android.ui.web.JsonParseErrorMessage
import com.raltalor.purple.android.ui.web.gson
import com.raltalor.purple.android.ui.web.logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun CatalogJavaScriptInterface.pauseDownloads(params: String): PauseDownloadsResult {
    // Malformed JSON is logged and turned into null, so the check below rejects it.
    val syncLocalIssuesParams: SyncLocalIssuesParams? = try {
        gson.fromJson(params, SyncLocalIssuesParams::class.java)
    } catch (e: JsonSyntaxException) {
        logger.error(JsonParseErrorMessage(params, e))
        null
    }
    // require throws IllegalArgumentException with this message.
    require(syncLocalIssuesParams != null) { "No valid params provided" }
    val issueIds = syncLocalIssuesParams.issueIds
    // A missing or empty issueIds list is rejected before any lookup.
    require(!issueIds.isNullOrEmpty()) { "No issueIds provided"}

    // Lookups and cancellations run on Dispatchers.IO, not on the caller's context.
    return withContext(Dispatchers.IO) {
        pauseResults(issueIds)
    }
}
