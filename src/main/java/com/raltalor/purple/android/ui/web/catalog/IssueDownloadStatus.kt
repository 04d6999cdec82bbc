package com.raltalor.purple.android.ui.web.catalog

import com.google.gson.annotations.SerializedName

/**
 * Whether the download of one issue started; errorCode says why not.
 */
data class IssueDownloadStatus(
    @SerializedName("success") val success: Boolean,
    @SerializedName("errorCode") val errorCode: StartDownloadError? = null
)
