/*
 * Reads one IssueEdge from a response object by delegating to IssueEdge.map;
 * IssueEdgeListItemReader calls it for each list element.
 */
package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.ResponseReader
import com.raltalor.purple.android.catalog.CatalogPublicationsQuery.IssueEdge

internal object IssueEdgeReader : Function1<ResponseReader, IssueEdge> {
    override fun invoke(reader: ResponseReader): IssueEdge = IssueEdge.map(reader)
}
