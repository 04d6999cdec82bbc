package com.raltalor.purple.android.catalog.graphql

import com.google.gson.annotations.SerializedName

/**
 * Input type describing how to sort publications / issues.
 * A sorting can either go by name or by property.
 */
data class CategoryComparator(
    @SerializedName("name")
    val name: StringComparator? = null,
    @SerializedName("property")
    val property: PropertyComparator? = null
)
