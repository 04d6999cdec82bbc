package com.raltalor.purple.android.ui.web.display

import com.google.gson.annotations.SerializedName

/**
 * The JavaScript representation of the issue pager info.
 */
data class PagerInfo(
    @SerializedName("visibleIndex")
    val visibleIndex: Int,
    @SerializedName("currentIndex")
    val currentIndex: Int,
    @SerializedName("issues")
    val issues: List<PagerIssue>,
    @SerializedName("displayConfig")
    val displayConfig: DisplayConfig
)
