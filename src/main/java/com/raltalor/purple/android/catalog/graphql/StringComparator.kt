/*
 * Holds a sort Direction, which Gson serializes under the JSON key "direction".
 */
package com.raltalor.purple.android.catalog.graphql

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.type.Direction

data class StringComparator(
    @SerializedName("direction")
    val direction: Direction
)
