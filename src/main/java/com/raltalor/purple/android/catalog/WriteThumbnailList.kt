/*
 * Serializes a nullable list of Thumbnail into a response list writer, sending each thumbnail
 * through its own marshaller and keeping list order.
 */
package com.raltalor.purple.android.catalog

import com.raltalor.purple.android.catalog.CatalogCategoriesQuery.Thumbnail
import com.apollographql.apollo.api.internal.ResponseWriter

internal class WriteThumbnailList : Function2<List<Thumbnail>?, ResponseWriter.ListItemWriter, Unit> {
    override fun invoke(p1: List<Thumbnail>?, p2: ResponseWriter.ListItemWriter): Unit {
        // Forwarding from invoke lets this object act as the two-argument lambda that list writers
        // take.
        writeItems(p1, p2)
    }


    fun writeItems(items: List<Thumbnail>?, listItemWriter: ResponseWriter.ListItemWriter) {
        // A null list writes no elements instead of failing, which gives the same output as an
        // empty list.
        if (items != null) {
            for (item in items) {
                listItemWriter.writeObject(item.marshaller())
            }
        }
    }
}
