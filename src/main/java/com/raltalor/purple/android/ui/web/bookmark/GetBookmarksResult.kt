/*
 * Gson result listing bookmarks under the JSON key "bookmarks".
 */
package com.raltalor.purple.android.ui.web.bookmark

import com.google.gson.annotations.SerializedName

data class GetBookmarksResult(
    @SerializedName("bookmarks") val bookmarks: List<Bookmark>
)
