/*
 * Reads a CatalogPublicationsQuery.Publication from a response object by passing the reader
 * unchanged to Publication.map.
 */
package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.ResponseReader
import com.raltalor.purple.android.catalog.CatalogPublicationsQuery.Publication

internal object PublicationReader : Function1<ResponseReader, Publication> {
    override fun invoke(reader: ResponseReader): Publication = Publication.map(reader)
}
