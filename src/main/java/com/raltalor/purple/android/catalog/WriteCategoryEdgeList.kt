/*
 * Serializes a nullable list of CategoryEdge into a response list writer, sending each edge
 * through its own marshaller and keeping list order.
 */
package com.raltalor.purple.android.catalog

import com.raltalor.purple.android.catalog.CatalogCategoriesQuery.CategoryEdge
import com.apollographql.apollo.api.internal.ResponseWriter

internal class WriteCategoryEdgeList : Function2<List<CategoryEdge>?, ResponseWriter.ListItemWriter, Unit> {
    override fun invoke(p1: List<CategoryEdge>?, p2: ResponseWriter.ListItemWriter): Unit {
        // invoke only forwards, so this object can be passed wherever a two-argument list-writing
        // lambda is expected.
        writeItems(p1, p2)
    }


    fun writeItems(items: List<CategoryEdge>?, listItemWriter: ResponseWriter.ListItemWriter) {
        // A null list writes no elements instead of failing, which gives the same output as an
        // empty list.
        if (items != null) {
            for (item in items) {
                listItemWriter.writeObject(item.marshaller())
            }
        }
    }
}
