/*
 * Filters issue lists by content and size; negated defaults to false, and both tests default to
 * null.
 */
package com.raltalor.purple.android.catalog.graphql

import com.google.gson.annotations.SerializedName

data class IssueListFilter(
    @SerializedName("negated")
    val negated: Boolean = false,
    @SerializedName("content")
    val content: IssueListContentFilter? = null,
    @SerializedName("size")
    val size: IntFilter? = null
)
