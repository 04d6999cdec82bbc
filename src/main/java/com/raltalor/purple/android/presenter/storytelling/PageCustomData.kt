package com.raltalor.purple.android.presenter.storytelling

import com.google.gson.annotations.SerializedName

/**
 * A page's custom data (JSON): the address of its custom-data menu entry and the values tracked
 * when the page is shown.
 */
data class PageCustomData(
    @SerializedName("url")
    val url: String? = null,
    @SerializedName("values")
    val values: Map<String, String>? = null
)
