package com.raltalor.purple.android.ui.web.catalog

import com.google.gson.annotations.SerializedName

/**
 * Issues whose states are requested; null when the "issues" key is absent.
 */
data class GetIssueStatesParams(
    @SerializedName("issues") val issues: List<Issue>? = null
) {
    /**
     * One issue whose state is asked for, at a content version (pageId).
     */
    data class Issue(
        @SerializedName("issueId") val issueId: String,
        @SerializedName("pageId") val pageId: Int
    )
}
