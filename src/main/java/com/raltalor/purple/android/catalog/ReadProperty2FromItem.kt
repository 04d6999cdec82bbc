/*
 * Reads one element of a property list as a nested object and parses it with
 * ParseProperty2FromReader into a Property2.
 */
package com.raltalor.purple.android.catalog

import com.raltalor.purple.android.catalog.CatalogCategoriesQuery.Property as Property2
import com.apollographql.apollo.api.internal.ResponseReader

internal class ReadProperty2FromItem : Function1<ResponseReader.ListItemReader, Property2> {
    override fun invoke(p1: ResponseReader.ListItemReader): Property2 {
        return p1.readObject<Property2>(ParseProperty2FromReader())
    }
}
