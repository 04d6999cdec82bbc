/*
 * Gson-mapped result that maps each string key to one DeleteIssueResult, serialized under results.
 */
package com.raltalor.purple.android.ui.web.catalog

import com.google.gson.annotations.SerializedName

data class DeleteIssuesResult(
    @SerializedName("results") private val results: Map<String, DeleteIssueResult>
)
