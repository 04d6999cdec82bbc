/*
 * Creates a Preview from a reader on a preview object, passing the reader unchanged to the
 * constructor.
 */
package com.raltalor.purple.android.catalog

import com.raltalor.purple.android.catalog.CatalogCategoriesQuery.Preview
import com.apollographql.apollo.api.internal.ResponseReader

internal class ParsePreviewFromReader : Function1<ResponseReader, Preview> {
    override fun invoke(p1: ResponseReader): Preview {
        return Preview(p1)
    }
}
