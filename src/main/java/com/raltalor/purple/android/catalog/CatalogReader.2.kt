package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.ResponseReader
import com.raltalor.purple.android.catalog.CatalogPublicationsQuery.Catalog

/**
 * Function object wrapping Catalog.invoke so Apollo can read nested catalog objects.
 */
internal object CatalogReader : Function1<ResponseReader, Catalog> {
    override fun invoke(reader: ResponseReader): Catalog = Catalog.invoke(reader)
}
