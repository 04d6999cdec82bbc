/*
 * Reads one thumbnail list element: the element is opened as a nested object, and
 * ParseThumbnailFromReader builds the Thumbnail from it.
 */
package com.raltalor.purple.android.catalog

import com.raltalor.purple.android.catalog.CatalogCategoriesQuery.Thumbnail
import com.apollographql.apollo.api.internal.ResponseReader

internal class ReadThumbnailFromItem : Function1<ResponseReader.ListItemReader, Thumbnail> {
    override fun invoke(p1: ResponseReader.ListItemReader): Thumbnail {
        return p1.readObject<Thumbnail>(ParseThumbnailFromReader())
    }
}
