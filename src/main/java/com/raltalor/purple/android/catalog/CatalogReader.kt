/*
 * Function objects that Apollo's reader calls to turn a nested catalog object into a model; each
 * one delegates to the matching query's Catalog parser.
 */
package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.ResponseReader

internal object CatalogReader : (ResponseReader) -> CatalogIssuesQuery.Catalog {
    override operator fun invoke(reader: ResponseReader): CatalogIssuesQuery.Catalog {
        return CatalogIssuesQuery.Catalog.invoke(reader)
    }
}

internal object PublicationsCatalogReader : Function1<ResponseReader, CatalogPublicationsQuery.Catalog> {
    override fun invoke(reader: ResponseReader): CatalogPublicationsQuery.Catalog = CatalogPublicationsQuery.Catalog.map(reader)
}
