/*
 * Adapts the Catalog constructor into a function value, so a reader positioned on a catalog object
 * yields a Catalog.
 */
package com.raltalor.purple.android.catalog

import com.raltalor.purple.android.catalog.CatalogCategoriesQuery.Catalog
import com.apollographql.apollo.api.internal.ResponseReader

internal class ParseCatalogFromReader : Function1<ResponseReader, Catalog> {
    override fun invoke(p1: ResponseReader): Catalog {
        return Catalog(p1)
    }
}
