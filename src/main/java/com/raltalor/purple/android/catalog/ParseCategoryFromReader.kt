/*
 * Builds a Category from a reader positioned on a category object by passing the reader straight
 * to its constructor.
 */
package com.raltalor.purple.android.catalog

import com.raltalor.purple.android.catalog.CatalogCategoriesQuery.Category
import com.apollographql.apollo.api.internal.ResponseReader

internal class ParseCategoryFromReader : Function1<ResponseReader, Category> {
    override fun invoke(p1: ResponseReader): Category {
        return Category(p1)
    }
}
