/*
 * Models a catalog category that may point to a parent category by id.
 */
package com.raltalor.purple.android.catalog.graphql

import com.google.gson.annotations.SerializedName

/**
 * issues defaults to null, so a category built without an issue page has none.
 */
data class CatalogCategory(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("parentCategoryId")
    val parentCategoryId: String?,
    @SerializedName("thumbnails")
    val thumbnails: Map<String, String>,
    @SerializedName("properties")
    val properties: Map<String, String>,
    @SerializedName("issues")
    val issues: Page<Any>? = null
)
