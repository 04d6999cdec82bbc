/*
 * Gson-mapped parameters for publications: an optional PublicationFilter, a list of
 * PublicationComparator sort entries, and nullable first and after values. includeIssues defaults
 * to false, and issuesParams nests a whole GetIssuesParams, matching the layout
 * GetCategoriesParams uses for its issues.
 */
package com.raltalor.purple.android.ui.web.catalog

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.graphql.PublicationComparator
import com.raltalor.purple.android.catalog.graphql.PublicationFilter

data class GetPublicationsParams(
    @SerializedName("publicationFilter") val publicationFilter: PublicationFilter? = null,
    @SerializedName("sort") val sort: List<PublicationComparator>? = null,
    @SerializedName("first") val first: Int? = null,
    @SerializedName("after") val after: String? = null,
    @SerializedName("includeIssues") val includeIssues: Boolean = false,
    @SerializedName("issuesParams") val issuesParams: GetIssuesParams? = null
)
