/*
 * One date condition: an optional DateOperation applied to a String value, inverted when negated
 * is true.
 */
package com.raltalor.purple.android.catalog.graphql

import com.google.gson.annotations.SerializedName

data class DateFilter(
    @SerializedName("negated") val negated: Boolean = false,
    @SerializedName("operation") val operation: DateOperation?,
    @SerializedName("value") val value: String
)
