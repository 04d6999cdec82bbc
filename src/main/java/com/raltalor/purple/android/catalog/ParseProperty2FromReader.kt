/*
 * Builds a CatalogCategoriesQuery.Property, imported here as Property2, from a reader;
 * ReadProperty2FromItem uses it for each list element.
 */
package com.raltalor.purple.android.catalog

import com.raltalor.purple.android.catalog.CatalogCategoriesQuery.Property as Property2
import com.apollographql.apollo.api.internal.ResponseReader

internal class ParseProperty2FromReader : Function1<ResponseReader, Property2> {
    override fun invoke(p1: ResponseReader): Property2 {
        return Property2(p1)
    }
}
