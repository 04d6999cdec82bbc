/*
 * Input for creating a bookmark, read with Gson. Every field is nullable, so absent JSON keys
 * become null, and SerializedName fixes each property's JSON key even if the property is renamed.
 */
package com.raltalor.purple.android.ui.web.bookmark

import com.google.gson.annotations.SerializedName

data class CreateBookmarkParams(
    @SerializedName("title") val title: String?,
    @SerializedName("description") val description: String?,
    @SerializedName("issueId") val issueId: String?,
    @SerializedName("issueType") val issueType: IssueType?,
    @SerializedName("thumbnailURL") val thumbnailURL: String?,
    @SerializedName("sharingEnabled") val sharingEnabled: Boolean?,
    @SerializedName("sharingText") val sharingText: String?,
    @SerializedName("sharingURL") val sharingURL: String?,
    @SerializedName("customData") val customData: Map<String, String?>?
)
