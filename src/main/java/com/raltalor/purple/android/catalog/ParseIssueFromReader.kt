/*
 * Passes a reader positioned on an issue object to the Issue constructor and returns the new
 * Issue.
 */
package com.raltalor.purple.android.catalog

import com.raltalor.purple.android.catalog.CatalogCategoriesQuery.Issue
import com.apollographql.apollo.api.internal.ResponseReader

internal class ParseIssueFromReader : Function1<ResponseReader, Issue> {
    override fun invoke(p1: ResponseReader): Issue {
        return Issue(p1)
    }
}
