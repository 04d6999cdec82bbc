/*
 * Reads a CatalogPublicationsQuery.PublicationsConnection from a response object by passing the
 * reader unchanged to PublicationsConnection.map and returning its result.
 */
package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.ResponseReader
import com.raltalor.purple.android.catalog.CatalogPublicationsQuery.PublicationsConnection

internal object PublicationsConnectionReader : Function1<ResponseReader, PublicationsConnection> {
    override fun invoke(reader: ResponseReader): PublicationsConnection = PublicationsConnection.map(reader)
}
