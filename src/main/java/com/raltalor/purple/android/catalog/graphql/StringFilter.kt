/*
 * A Gson-mapped string filter whose operation and value may both be null. Negated is false unless
 * set.
 */
package com.raltalor.purple.android.catalog.graphql

import com.google.gson.annotations.SerializedName

data class StringFilter(
    @SerializedName(value = "negated") val negated: Boolean = false,
    @SerializedName(
        value = "operation"
    ) val operation: StringOperation?,
    @SerializedName(
        value = "value"
    ) val value: String?
)
