package com.raltalor.purple.android.ui.web.catalog

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.graphql.CatalogIssueState

/**
 * A locally stored preview as _catalog.getLocalIssues lists it: its own id, the issue it previews
 * and its install state.
 */
data class CatalogPreviewIssue(
    @SerializedName("id") val id: String,
    @SerializedName("version") val version: Int,
    @SerializedName("publicationId") val publicationId: String,
    @SerializedName("issueId") val issueId: String,
    @SerializedName("state") val state: CatalogIssueState
)
