package com.raltalor.purple.android.ui.web.display

import com.google.gson.annotations.SerializedName

/**
 * The JavaScript representation of the pager issue publication model.
 */
data class PagerIssuePublication(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("properties")
    val properties: Map<String, String>
)
