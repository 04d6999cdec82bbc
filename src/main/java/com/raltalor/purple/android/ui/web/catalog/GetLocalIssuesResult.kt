package com.raltalor.purple.android.ui.web.catalog

import com.google.gson.annotations.SerializedName

/**
 * The issues and previews stored on the device.
 */
data class GetLocalIssuesResult(
    @SerializedName("issues") val issues: List<CatalogIssue>,
    @SerializedName("previewIssues") val previewIssues: List<CatalogPreviewIssue>
)
