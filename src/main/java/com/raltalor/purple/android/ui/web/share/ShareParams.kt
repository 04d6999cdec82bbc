/*
 * Share payload parsed by Gson; either field may be absent, hence nullable.
 */
package com.raltalor.purple.android.ui.web.share

import com.google.gson.annotations.SerializedName

data class ShareParams(
    @SerializedName("text")
    val text: String?,
    @SerializedName("url")
    val url: String?
)
