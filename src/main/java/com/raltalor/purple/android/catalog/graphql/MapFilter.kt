package com.raltalor.purple.android.catalog.graphql

import com.google.gson.annotations.SerializedName

/**
 * Input type for filter attributes of type map.
 *
 * @param key              The key to work on.
 * @param value            The expected value of that key.
 * @param operation        The operation to apply.
 * @param negated          If set negates the filter, e.g. "equal" becomes "not equal".
 */
data class MapFilter(
    @SerializedName("negated")
    val negated: Boolean = false,
    @SerializedName("operation")
    val operation: StringOperation?,
    @SerializedName("key")
    val key: String,
    @SerializedName("value")
    val value: String
)
