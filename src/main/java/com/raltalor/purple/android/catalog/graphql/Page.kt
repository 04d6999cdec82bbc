package com.raltalor.purple.android.catalog.graphql

import com.google.gson.annotations.SerializedName

/**
 * Provides pages of paged query result.
 * @param hasNextPage Set to true whenever the current page isn't the final one.
 * @param totalCount The total number of items.
 * @param cursor The cursor to the last item.
 * @param nodes The items of the current page.
 */
data class Page<out T>(
    @SerializedName("hasNextPage")
    val hasNextPage: Boolean,
    @SerializedName("totalCount")
    val totalCount: Int,
    @SerializedName("cursor")
    val cursor: String,
    @SerializedName("nodes")
    val nodes: List<T>
)
