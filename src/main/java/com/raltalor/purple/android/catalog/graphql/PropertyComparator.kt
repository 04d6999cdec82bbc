package com.raltalor.purple.android.catalog.graphql

import com.google.gson.annotations.SerializedName

/**
 * Input type describing how to sort by properties.
 * This comparator needs a fixed key name and value type to sort by.
 *
 * @param key The key to sort by.
 * @param valueType The expected value type of the key.
 * @param direction The sorting direction.
 */
data class PropertyComparator(
    @SerializedName("direction")
    val direction: Direction,
    @SerializedName("key")
    val key: String,
    @SerializedName("valueType")
    val valueType: PropertyValueType
)
