package com.raltalor.purple.android.ui.web.display

import com.google.gson.annotations.SerializedName

/**
 * The JavaScript representation of the pager issue model.
 */
data class PagerIssue(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("alias")
    val alias: String?,
    @SerializedName("externalId")
    val externalId: String?,
    @SerializedName("properties")
    val properties: Map<String, String>,
    @SerializedName("publication")
    val publication: PagerIssuePublication
)
