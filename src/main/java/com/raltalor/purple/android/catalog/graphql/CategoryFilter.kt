package com.raltalor.purple.android.catalog.graphql

import com.google.gson.annotations.SerializedName

/**
 * Filter for categories. AND and OR take nested filters recursively. Every field defaults to null,
 * so an empty instance sets no condition; how set fields combine is decided by the server.
 */
data class CategoryFilter(
    @SerializedName("AND")
    val and: List<CategoryFilter>? = null,
    @SerializedName("OR")
    val or: List<CategoryFilter>? = null,
    /**
     * Filters category by id.
     */
    @SerializedName("id")
    val id: StringFilter? = null,
    /**
     * Filters category by id of parent category.
     */
    @SerializedName("parentCategoryId")
    val parentCategoryId: StringFilter? = null,
    /**
     * Filters category by name.
     */
    @SerializedName("name")
    val name: StringFilter? = null,
    /**
     * Filters category by properties.
     */
    @SerializedName("properties")
    val properties: MapFilter? = null,
    /**
     * Filters category by issues.
     */
    @SerializedName("issues")
    val issues: IssueListFilter? = null,
)
