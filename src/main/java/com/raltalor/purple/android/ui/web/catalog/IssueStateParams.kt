package com.raltalor.purple.android.ui.web.catalog

import com.google.gson.annotations.SerializedName

/**
 * The issue whose state a listener follows: its publication, its id and the content version
 * (pageId) the state is read for.
 */
data class IssueStateParams(
    @SerializedName("publicationId") val publicationId: String,
    @SerializedName("issueId") val issueId: String,
    @SerializedName("pageId") val pageId: Int
)
