/*
 * Gson-mapped parameters holding a single nullable issueId string, null by default.
 */
package com.raltalor.purple.android.ui.web.catalog

import com.google.gson.annotations.SerializedName

data class DownloadControlParams(
    @SerializedName("issueId") val issueId: String? = null
)
