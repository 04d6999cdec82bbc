/*
 * Holds a map of download statuses that Gson serializes under the key "results".
 */
package com.raltalor.purple.android.ui.web.catalog

import com.google.gson.annotations.SerializedName

@Suppress("ConstructorParameterNaming", "unused")
data class StartDownloadsResult(@SerializedName("results") private val results: Map<String, IssueDownloadStatus>)
