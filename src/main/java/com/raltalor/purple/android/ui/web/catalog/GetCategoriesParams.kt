/*
 * Gson-mapped parameters for categories: an optional CategoryFilter, a list of CategoryComparator
 * sort entries, and nullable first and after values. includeIssues defaults to false, and
 * issuesParams nests a whole GetIssuesParams, so the issue part uses the same shape as a
 * standalone issues request.
 */
package com.raltalor.purple.android.ui.web.catalog

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.catalog.graphql.CategoryComparator
import com.raltalor.purple.android.catalog.graphql.CategoryFilter

data class GetCategoriesParams(
    @SerializedName("categoryFilter") val categoryFilter: CategoryFilter? = null,
    @SerializedName("sort") val sort: List<CategoryComparator>? = null,
    @SerializedName("first") val first: Int? = null,
    @SerializedName("after") val after: String? = null,
    @SerializedName("includeIssues") val includeIssues: Boolean = false,
    @SerializedName("issuesParams") val issuesParams: GetIssuesParams? = null
)
