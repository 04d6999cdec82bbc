/*
 * Reads one PublicationEdge from a response object by delegating to PublicationEdge.map;
 * PublicationEdgeListItemReader calls it for each list element.
 */
package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.ResponseReader
import com.raltalor.purple.android.catalog.CatalogPublicationsQuery.PublicationEdge

internal object PublicationEdgeReader : Function1<ResponseReader, PublicationEdge> {
    override fun invoke(reader: ResponseReader): PublicationEdge = PublicationEdge.map(reader)
}
