/*
 * Builds nested issue queries. AND and OR hold lists of further IssueFilter values, so conditions
 * combine into a tree of any depth, while each other field tests one issue attribute.
 */
package com.raltalor.purple.android.catalog.graphql

import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to null, so a caller sets only the tests it needs; for example,
 * IssueFilter(purchased = BooleanFilter(true)) leaves the other thirteen fields unset.
 */
data class IssueFilter(
    @SerializedName("AND")
    val and: List<IssueFilter>? = null,
    @SerializedName("OR")
    val or: List<IssueFilter>? = null,
    @SerializedName("id")
    val id: StringFilter? = null,
    @SerializedName("alias")
    val alias: StringFilter? = null,
    @SerializedName("externalIssueId")
    val externalIssueId: StringFilter? = null,
    @SerializedName("type")
    val type: IssueTypeFilter? = null,
    @SerializedName("publicationDate")
    val publicationDate: DateFilter? = null,
    @SerializedName("purchasable")
    val purchasable: BooleanFilter? = null,
    @SerializedName("productId")
    val productId: StringFilter? = null,
    @SerializedName("purchased")
    val purchased: BooleanFilter? = null,
    @SerializedName("publication")
    val publication: PublicationFilter? = null,
    @SerializedName("properties")
    val properties: MapFilter? = null,
    @SerializedName("categories")
    val categories: StringListFilter? = null,
    @SerializedName("tags")
    val tags: StringListFilter? = null
)
