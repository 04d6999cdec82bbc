/*
 * Function objects handed to readObject for the issuesConnection field. IssuesConnectionReader is
 * used by Catalog.invoke in CatalogIssuesQuery, and PublicationsIssuesConnectionReader delegates
 * to CatalogPublicationsQuery.IssuesConnection.map.
 */
package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.ResponseReader

internal object IssuesConnectionReader : (ResponseReader) -> CatalogIssuesQuery.IssuesConnection {
    override operator fun invoke(reader: ResponseReader): CatalogIssuesQuery.IssuesConnection {
        return CatalogIssuesQuery.IssuesConnection.invoke(reader)
    }
}

internal object PublicationsIssuesConnectionReader : Function1<ResponseReader, CatalogPublicationsQuery.IssuesConnection> {
    override fun invoke(reader: ResponseReader): CatalogPublicationsQuery.IssuesConnection = CatalogPublicationsQuery.IssuesConnection.map(reader)
}
