/*
 * Turns a reader positioned on one category edge object into a CategoryEdge;
 * ReadCategoryEdgeFromItem uses it for each list element.
 */
package com.raltalor.purple.android.catalog

import com.raltalor.purple.android.catalog.CatalogCategoriesQuery.CategoryEdge
import com.apollographql.apollo.api.internal.ResponseReader

internal class ParseCategoryEdgeFromReader : Function1<ResponseReader, CategoryEdge> {
    override fun invoke(p1: ResponseReader): CategoryEdge {
        return CategoryEdge(p1)
    }
}
