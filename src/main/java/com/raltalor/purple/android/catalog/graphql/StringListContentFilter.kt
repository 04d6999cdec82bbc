/*
 * A Gson-mapped filter that pairs a nullable list operation with a required StringFilter.
 */
package com.raltalor.purple.android.catalog.graphql

import com.google.gson.annotations.SerializedName

data class StringListContentFilter(
    @SerializedName("operation") val operation: ListOperation?,
    @SerializedName("value") val value: StringFilter
)
