package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.ResponseReader
import com.raltalor.purple.android.catalog.CatalogPublicationsQuery.IssuesConnection

/**
 * Function object wrapping IssuesConnection.invoke so Apollo can read the nested connection.
 */
internal object IssuesConnectionReader : Function1<ResponseReader, IssuesConnection> {
    override fun invoke(reader: ResponseReader): IssuesConnection = IssuesConnection.invoke(reader)
}
