/*
 * A Gson-mapped list filter with optional content and size filters, both null by default. Negated
 * defaults to false.
 */
package com.raltalor.purple.android.catalog.graphql

import com.google.gson.annotations.SerializedName

data class StringListFilter(
    @SerializedName("negated") val negated: Boolean = false,
    @SerializedName("content") val content: StringListContentFilter? = null,
    @SerializedName("size") val size: IntFilter? = null
)
