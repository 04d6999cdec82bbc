/*
 * Describes one bookmark tied to an issue and possibly a page within it, with each property mapped
 * through Gson to the JSON key named in its SerializedName annotation.
 */
package com.raltalor.purple.android.ui.web.bookmark

import com.google.gson.annotations.SerializedName

/**
 * The page fields, sharingText, sharingURL, thumbnailURL and customData are nullable, so JSON may
 * leave them out; the other properties, including sharingEnabled and createdAt, are declared
 * non-null.
 */
data class Bookmark(
    @SerializedName("id")
    val id: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("description")
    val description: String,
    @SerializedName("issueId")
    val issueId: String,
    @SerializedName("issueType")
    val issueType: IssueType,
    @SerializedName("pageId")
    val pageId: String?,
    @SerializedName("pageLabel")
    val pageLabel: String?,
    @SerializedName("pageIndex")
    val pageIndex: Int?,
    @SerializedName("sharingEnabled")
    val sharingEnabled: Boolean,
    @SerializedName("sharingText")
    val sharingText: String?,
    @SerializedName("sharingURL")
    val sharingURL: String?,
    @SerializedName("thumbnailURL")
    val thumbnailURL: String?,
    @SerializedName("customData")
    val customData: Map<String, String>?,
    @SerializedName("createdAt")
    val createdAt: Long
)
