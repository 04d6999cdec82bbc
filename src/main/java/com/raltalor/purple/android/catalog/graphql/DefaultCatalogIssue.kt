/*
 * Holds one catalog issue as a Gson-mapped value. Each constructor property is bound to the JSON
 * key named in its @SerializedName. An optional preview is nested as a DefaultCatalogPreviewIssue,
 * which uses the same CatalogIssueState type for its state.
 */
package com.raltalor.purple.android.catalog.graphql

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.db.catalog.CatalogPurchaseOption
import com.raltalor.purple.android.catalog.type.IssueType

/**
 * As a data class, equality and hashCode compare every field, including the purchasedBy set and
 * the properties, thumbnails, categories and tags collections. Only alias, externalIssueId,
 * productId and previewIssue are declared nullable.
 */
data class DefaultCatalogIssue(
    @SerializedName("id") val id: String,
    @SerializedName("publicationId") val publicationId: String,
    @SerializedName("version") val version: Int,
    @SerializedName("name") val name: String,
    @SerializedName("description") val description: String,
    @SerializedName("alias") val alias: String?,
    @SerializedName("externalIssueId") val externalIssueId: String?,
    @SerializedName("type") val type: IssueType,
    @SerializedName("publicationDate") val publicationDate: Long,
    @SerializedName("comingSoon") val comingSoon: Boolean,
    @SerializedName("index") val index: Int,
    @SerializedName("contentLength") val contentLength: Long,
    @SerializedName("numberOfPages") val numberOfPages: Int,
    @SerializedName("purchasable") val purchasable: Boolean,
    @SerializedName("purchased") val purchased: Boolean,
    @SerializedName("purchasedBy") val purchasedBy: Set<CatalogPurchaseOption>,
    @SerializedName("productId") val productId: String?,
    @SerializedName("properties") val properties: Map<String, String>,
    @SerializedName("thumbnails") val thumbnails: Map<String, String>,
    @SerializedName("categories") val categories: List<String>,
    @SerializedName("tags") val tags: List<String>,
    @SerializedName("previewIssue") val previewIssue: DefaultCatalogPreviewIssue?,
    @SerializedName("state") val state: CatalogIssueState
)
