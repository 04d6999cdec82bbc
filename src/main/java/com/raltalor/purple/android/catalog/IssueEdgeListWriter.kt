/*
 * Writes IssueEdge values back into a response list, emitting each edge as an object through its
 * own marshaller, in list order.
 */
package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.ResponseWriter
import com.raltalor.purple.android.catalog.CatalogPublicationsQuery.IssueEdge

internal object IssueEdgeListWriter : Function2<List<IssueEdge>?, ResponseWriter.ListItemWriter, Unit> {
    override fun invoke(items: List<IssueEdge>?, listItemWriter: ResponseWriter.ListItemWriter) {
        // A null list writes no items, the same as an empty one.
        items?.forEach { listItemWriter.writeObject(it.marshaller()) }
    }
}
