/*
 * Builds one IssueEdge from a reader on an issue edge object; ReadIssueEdgeFromItem calls it for
 * each list element.
 */
package com.raltalor.purple.android.catalog

import com.raltalor.purple.android.catalog.CatalogCategoriesQuery.IssueEdge
import com.apollographql.apollo.api.internal.ResponseReader

internal class ParseIssueEdgeFromReader : Function1<ResponseReader, IssueEdge> {
    override fun invoke(p1: ResponseReader): IssueEdge {
        return IssueEdge(p1)
    }
}
