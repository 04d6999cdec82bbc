/*
 * Publication query filter that nests further PublicationFilter objects under the JSON keys AND
 * and OR, beside conditions on id, type, language, properties and issues.
 */
package com.raltalor.purple.android.catalog.graphql

import com.google.gson.annotations.SerializedName

/**
 * All fields default to null, so callers set only the conditions they need.
 */
data class PublicationFilter(
    @SerializedName("AND") val and: List<PublicationFilter>? = null,
    @SerializedName("OR") val or: List<PublicationFilter>? = null,
    @SerializedName("id") val id: StringFilter? = null,
    @SerializedName("type") val type: PublicationTypeFilter? = null,
    @SerializedName("language") val language: StringFilter? = null,
    @SerializedName("properties") val properties: MapFilter? = null,
    @SerializedName("issues") val issues: IssueListFilter? = null
)
