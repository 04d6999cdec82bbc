/*
 * A Gson-mapped integer filter: a nullable operation on a required value, with negated defaulting
 * to false.
 */
package com.raltalor.purple.android.catalog.graphql

import com.google.gson.annotations.SerializedName

data class IntFilter(
    @SerializedName(value = "negated") val negated: Boolean = false,
    @SerializedName("operation") val operation: IntOperation?,
    @SerializedName("value") val value: Int
)
