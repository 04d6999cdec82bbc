/*
 * Represents one table-of-contents entry read by Gson: a page id and alias, plus display text and
 * a thumbnail URL.
 */
package com.raltalor.purple.android.ui.web.jsresult

import com.google.gson.annotations.SerializedName

/**
 * All properties are nullable strings bound to a single key each, so a missing or misspelled key
 * leaves that property null.
 */
data class TocEntry(
    @SerializedName(value = "pageId", alternate = [])
    val pageId: String?,
    @SerializedName(value = "pageAlias", alternate = [])
    val pageAlias: String?,
    @SerializedName(value = "title", alternate = [])
    val title: String?,
    @SerializedName(value = "section", alternate = [])
    val section: String?,
    @SerializedName(value = "shortTitle", alternate = [])
    val shortTitle: String?,
    @SerializedName(value = "teaser", alternate = [])
    val teaser: String?,
    @SerializedName(value = "thumbnailURL", alternate = [])
    val thumbnailURL: String?
)
