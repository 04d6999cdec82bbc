/*
 * Reads one element of a category edge list: readObject opens the element as a nested object, and
 * ParseCategoryEdgeFromReader builds the CategoryEdge from it.
 */
package com.raltalor.purple.android.catalog

import com.raltalor.purple.android.catalog.CatalogCategoriesQuery.CategoryEdge
import com.apollographql.apollo.api.internal.ResponseReader

internal class ReadCategoryEdgeFromItem : Function1<ResponseReader.ListItemReader, CategoryEdge> {
    override fun invoke(p1: ResponseReader.ListItemReader): CategoryEdge {
        return p1.readObject<CategoryEdge>(ParseCategoryEdgeFromReader())
    }
}
