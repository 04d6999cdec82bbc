/*
 * Turns a reader on one thumbnail object into a Thumbnail; ReadThumbnailFromItem applies it to
 * list elements.
 */
package com.raltalor.purple.android.catalog

import com.raltalor.purple.android.catalog.CatalogCategoriesQuery.Thumbnail
import com.apollographql.apollo.api.internal.ResponseReader

internal class ParseThumbnailFromReader : Function1<ResponseReader, Thumbnail> {
    override fun invoke(p1: ResponseReader): Thumbnail {
        return Thumbnail(p1)
    }
}
