/*
 * Optional search flags and a sort criterion, each with its Gson field name; under Gson's default
 * settings, null fields are left out of the JSON.
 */
package com.raltalor.purple.android.catalog.graphql

import com.google.gson.annotations.SerializedName

data class SearchOptions(
    @SerializedName("fuzzy") val fuzzy: Boolean? = null,
    @SerializedName("sortPages") val sortPages: Boolean? = null,
    @SerializedName("findAll") val findAll: Boolean? = null,
    @SerializedName("sortBy") val sortBy: SearchResultSortCriteria? = null
)
