/*
 * Pairs a matched issue with the list of page hits found in it.
 */
package com.raltalor.purple.android.catalog.graphql

import com.google.gson.annotations.SerializedName

data class IssueSearchResult(
    @SerializedName("issue")
    val issue: DefaultCatalogIssue,
    @SerializedName("pageHits")
    val pageHits: List<PageHit>
)
