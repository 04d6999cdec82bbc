/*
 * A recursive Gson-mapped subscription filter. The AND and OR keys hold nested SubscriptionFilter
 * lists, so conditions can nest to any depth. The productId, purchased, publication and properties
 * filters are also optional and null by default.
 */
package com.raltalor.purple.android.catalog.graphql

import com.google.gson.annotations.SerializedName

data class SubscriptionFilter(
    @SerializedName(value = "AND") val and: List<SubscriptionFilter>? = null,
    @SerializedName(value = "OR") val or: List<SubscriptionFilter>? = null,
    @SerializedName(
        value = "productId"
    ) val productId: StringFilter? = null,
    @SerializedName(
        value = "purchased"
    ) val purchased: BooleanFilter? = null,
    @SerializedName(
        value = "publication"
    ) val publication: PublicationFilter? = null,
    @SerializedName(
        value = "properties"
    ) val properties: MapFilter? = null
)
