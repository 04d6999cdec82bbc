/*
 * Wraps a single Direction so it is written under the JSON key direction.
 */
package com.raltalor.purple.android.catalog.graphql

import com.google.gson.annotations.SerializedName

data class DateComparator(
    @SerializedName("direction") val direction: Direction
)
