/*
 * Gson-mapped parameters holding a nullable list of issueIds strings, null by default.
 */
package com.raltalor.purple.android.ui.web.catalog

import com.google.gson.annotations.SerializedName

data class SyncLocalIssuesParams(
    @SerializedName("issueIds") val issueIds: List<String>? = null
)
