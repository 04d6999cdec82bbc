package com.raltalor.purple.android.ui.web.catalog

import com.google.gson.annotations.SerializedName

/**
 * Maps each issue id to whether its download was paused.
 */
data class PauseDownloadsResult(
    @SerializedName("results") private val results: Map<String, DeleteIssueResult>
)
