package com.raltalor.purple.android.ui.web.catalog

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.graphql.IssueFilter
import com.raltalor.purple.android.catalog.graphql.SearchOptions

/**
 * A full-text search: the phrase, its options, the issues searched and the page of results.
 */
data class SearchParams(
    @SerializedName("searchValue") val searchValue: String? = null,
    @SerializedName("searchOptions") val searchOptions: SearchOptions? = null,
    @SerializedName("issueFilter") val issueFilter: IssueFilter? = null,
    @SerializedName("first") val first: Int? = null,
    @SerializedName("after") val after: String? = null
)
