/*
 * Gson result wrapping the created bookmark under the key "bookmark".
 */
package com.raltalor.purple.android.ui.web.bookmark

import com.google.gson.annotations.SerializedName

data class CreateBookmarkResult(
    @SerializedName("bookmark") val bookmark: Bookmark
)
