/*
 * Reads one issue edge list element as a nested object, handing its reader to a new
 * ParseIssueEdgeFromReader that builds the IssueEdge.
 */
package com.raltalor.purple.android.catalog

import com.raltalor.purple.android.catalog.CatalogCategoriesQuery.IssueEdge
import com.apollographql.apollo.api.internal.ResponseReader

internal class ReadIssueEdgeFromItem : Function1<ResponseReader.ListItemReader, IssueEdge> {
    override fun invoke(p1: ResponseReader.ListItemReader): IssueEdge {
        return p1.readObject<IssueEdge>(ParseIssueEdgeFromReader())
    }
}
