/*
 * Describes the preview nested in DefaultCatalogIssue, with its own id, version, size and state.
 */
package com.raltalor.purple.android.catalog.graphql

import com.google.gson.annotations.SerializedName

/**
 * Here numberOfPages is nullable, unlike in DefaultCatalogIssue.
 */
data class DefaultCatalogPreviewIssue(
    @SerializedName("id") val id: String,
    @SerializedName("version") val version: Int,
    @SerializedName("contentLength") val contentLength: Long,
    @SerializedName("numberOfPages") val numberOfPages: Int?,
    @SerializedName("state") val state: CatalogIssueState
)
