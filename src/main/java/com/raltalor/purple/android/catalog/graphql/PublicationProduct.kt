/*
 * Catalog product as mapped from JSON: its id, name, description and type, a store productId,
 * purchased and hidden flags, an orderIndex, and maps of thumbnails, properties and
 * PublicationProductPublication entries.
 */
package com.raltalor.purple.android.catalog.graphql

import com.google.gson.annotations.SerializedName

/**
 * Only includesLatestIssue is nullable, and every map has String keys.
 */
data class PublicationProduct(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("description") val description: String,
    @SerializedName("type") val type: PublicationProductType,
    @SerializedName("hidden") val hidden: Boolean,
    @SerializedName("productId") val productId: String,
    @SerializedName("purchased") val purchased: Boolean,
    @SerializedName("orderIndex") val orderIndex: Int,
    @SerializedName("includesLatestIssue") val includesLatestIssue: Boolean?,
    @SerializedName("thumbnails") val thumbnails: Map<String, String>,
    @SerializedName("properties") val properties: Map<String, String>,
    @SerializedName("publications") val publications: Map<String, PublicationProductPublication>
)
