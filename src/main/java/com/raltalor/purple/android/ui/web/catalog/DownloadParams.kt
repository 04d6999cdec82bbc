package com.raltalor.purple.android.ui.web.catalog

import com.google.gson.annotations.SerializedName

/**
 * The issues whose downloads start; null when the "issueIds" key is absent.
 */
data class DownloadParams(
    @SerializedName("issueIds") val codes: List<String>? = null
)
