package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.ResponseReader
import com.raltalor.purple.android.catalog.CatalogPublicationsQuery.PublicationEdge

// Reads each list element as an object via PublicationEdgeReader.
internal object PublicationEdgeListItemReader : Function1<ResponseReader.ListItemReader, PublicationEdge> {
    /**
     * Each element must be a JSON object; parsing is delegated to PublicationEdgeReader.
     */
    override fun invoke(reader: ResponseReader.ListItemReader): PublicationEdge = reader.readObject(PublicationEdgeReader)
}
