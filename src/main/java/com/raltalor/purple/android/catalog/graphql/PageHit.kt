/*
 * Holds a text excerpt plus optional page location fields, mapped from JSON keys by Gson.
 */
package com.raltalor.purple.android.catalog.graphql

import com.google.gson.annotations.SerializedName

/**
 * Only excerpt is non-nullable; each page field may be null.
 */
data class PageHit(
    @SerializedName("excerpt")
    val excerpt: String,
    @SerializedName("pageIndex")
    val pageIndex: Int?,
    @SerializedName("pageNumber")
    val pageNumber: Int?,
    @SerializedName("pageLabel")
    val pageLabel: String?,
    @SerializedName("pageTitle")
    val pageTitle: String?,
    @SerializedName("elementAlias")
    val elementAlias: String?
)
