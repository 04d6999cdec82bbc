/*
 * Wraps one boolean so a filter field can require true or false.
 */
package com.raltalor.purple.android.catalog.graphql

import com.google.gson.annotations.SerializedName

data class BooleanFilter(
    @SerializedName("value")
    val value: Boolean
)
