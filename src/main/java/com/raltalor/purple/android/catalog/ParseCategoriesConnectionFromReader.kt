/*
 * Wraps the CategoriesConnection constructor as a function, so reader calls that expect a lambda
 * can build a CategoriesConnection from the current object.
 */
package com.raltalor.purple.android.catalog

import com.raltalor.purple.android.catalog.CatalogCategoriesQuery.CategoriesConnection
import com.apollographql.apollo.api.internal.ResponseReader

internal class ParseCategoriesConnectionFromReader : Function1<ResponseReader, CategoriesConnection> {
    override fun invoke(p1: ResponseReader): CategoriesConnection {
        return CategoriesConnection(p1)
    }
}
