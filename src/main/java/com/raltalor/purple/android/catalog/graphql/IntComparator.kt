/*
 * A Gson-mapped sort order that holds only a direction.
 */
package com.raltalor.purple.android.catalog.graphql

import com.google.gson.annotations.SerializedName

data class IntComparator(
    @SerializedName("direction") val direction: Direction
)
