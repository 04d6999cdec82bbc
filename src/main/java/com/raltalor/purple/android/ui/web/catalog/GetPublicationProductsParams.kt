/*
 * Gson-mapped parameters holding a PublicationProductFilter, a maxUnlockableIssues number, an
 * IssueFilter under unlockableIssuesFilter, and first and after values. Every field is nullable
 * and defaults to null, so any subset can be set by name.
 */
package com.raltalor.purple.android.ui.web.catalog

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.graphql.IssueFilter
import com.raltalor.purple.android.catalog.graphql.PublicationProductFilter

data class GetPublicationProductsParams(
    @SerializedName("publicationProductFilter") val publicationProductFilter: PublicationProductFilter? = null,
    @SerializedName("maxUnlockableIssues") val maxUnlockableIssues: Int? = null,
    @SerializedName("unlockableIssuesFilter") val unlockableIssuesFilter: IssueFilter? = null,
    @SerializedName("first") val first: Int? = null,
    @SerializedName("after") val after: String? = null
)
