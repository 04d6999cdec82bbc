/*
 * Product query filter shaped like PublicationFilter: AND and OR nest more
 * PublicationProductFilter objects, and the remaining fields set conditions on type, productId,
 * purchased, hidden and properties.
 */
package com.raltalor.purple.android.catalog.graphql

import com.google.gson.annotations.SerializedName

data class PublicationProductFilter(
    @SerializedName("AND") val and: List<PublicationProductFilter>? = null,
    @SerializedName("OR") val or: List<PublicationProductFilter>? = null,
    @SerializedName("type") val type: StringFilter? = null,
    @SerializedName("productId") val productId: StringFilter? = null,
    @SerializedName("purchased") val purchased: BooleanFilter? = null,
    @SerializedName("hidden") val hidden: BooleanFilter? = null,
    @SerializedName("properties") val properties: MapFilter? = null
)
