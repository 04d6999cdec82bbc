package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.ResponseReader
import com.raltalor.purple.android.catalog.CatalogPublicationsQuery.IssueEdge

// Reads each list element as an object via IssueEdgeReader.
internal object IssueEdgeListItemReader : Function1<ResponseReader.ListItemReader, IssueEdge> {
    /**
     * Each element must be a JSON object; parsing is delegated to IssueEdgeReader.
     */
    override fun invoke(reader: ResponseReader.ListItemReader): IssueEdge = reader.readObject(IssueEdgeReader)
}
