package com.raltalor.purple.android.catalog.graphql

import com.google.gson.annotations.SerializedName

/**
 * Catalog specific state for an issue.
 */
data class CatalogIssueState(
    @SerializedName("issueId")
    val issueId: String,
    @SerializedName("installState")
    val installState: CatalogIssueInstallState,
    @SerializedName("updateAvailable")
    val updateAvailable: Boolean,
    @SerializedName("downloading")
    val downloading: Boolean,
    /**
     * The progress of the current download.
     */
    @SerializedName("progress")
    val progress: Int,
    /**
     * Info about the download error.
     */
    @SerializedName("error")
    val error: CatalogIssueStateError?
)
