/*
 * Gson-mapped parameters holding an optional IssueFilter, a list of IssueComparator sort entries,
 * and nullable first and after values, all null by default; GetCategoriesParams and
 * GetPublicationsParams nest it as issuesParams.
 */
package com.raltalor.purple.android.ui.web.catalog

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.graphql.IssueComparator
import com.raltalor.purple.android.catalog.graphql.IssueFilter

data class GetIssuesParams(
    @SerializedName("issueFilter") val issueFilter: IssueFilter? = null,
    @SerializedName("sort") val sort: List<IssueComparator>? = null,
    @SerializedName("first") val first: Int? = null,
    @SerializedName("after") val after: String? = null
)
