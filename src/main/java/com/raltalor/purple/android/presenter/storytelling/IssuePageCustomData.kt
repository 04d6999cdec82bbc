/*
 * Holds optional per-page data mapped by Gson; either field stays null when its key is missing.
 */
package com.raltalor.purple.android.presenter.storytelling

import com.google.gson.annotations.SerializedName

data class IssuePageCustomData(
    @SerializedName("articlesInView")
    val articlesInView: Map<String, Double>? = null,
    @SerializedName("printFile")
    val printFile: String? = null
)
