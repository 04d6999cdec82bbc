package com.raltalor.purple.android.ui.web.catalog

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.graphql.CatalogIssueState

/**
 * A locally stored issue as _catalog.getLocalIssues lists it, with its install state.
 */
data class CatalogIssue(
    @SerializedName("id") val id: String,
    @SerializedName("version") val version: Int,
    @SerializedName("name") val name: String,
    @SerializedName("publicationId") val publicationId: String,
    @SerializedName("state") val state: CatalogIssueState
)
