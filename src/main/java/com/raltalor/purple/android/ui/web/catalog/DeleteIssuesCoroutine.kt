/*
 * Parses the JSON delete request, requires both the params and their issue id list, then hands the
 * ids to the per-id deletion.
 */
package com.raltalor.purple.android.ui.web.catalog

import com.google.gson.JsonSyntaxException
import com.raltalor.purple.android.ui.web.JsonParseErrorMessage
import com.raltalor.purple.android.ui.web.gson
import com.raltalor.purple.android.ui.web.logger

@Suppress("MemberVisibilityCanBePrivate")
internal suspend fun CatalogJavaScriptInterface.deleteIssuesCoroutine(paramsJson: String?): DeleteIssuesResult {
    // A null argument and malformed JSON both leave params null, so both end at the same
    // missing-params check.
    val params = if (paramsJson != null) {
        try {
            gson.fromJson(paramsJson, DeleteIssuesParams::class.java)
        } catch (e: JsonSyntaxException) {
            logger.warn(JsonParseErrorMessage(paramsJson, e))
            null
        }
    } else {
        null
    }
    requireNonNullValue(params, DeleteMissingParamsMessage)
    val issueIdsLocal = params.issueIds
    requireNonNullList(issueIdsLocal, DeleteMissingIssueIdsMessage)
    @Suppress("ThrowsCount")
    return deleteIssueResultsCoroutine(issueIdsLocal)
}
