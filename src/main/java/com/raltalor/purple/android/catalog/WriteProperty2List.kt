/*
 * Serializes a nullable list of Property2 values into a response list writer, sending each item
 * through its own marshaller and keeping list order.
 */
package com.raltalor.purple.android.catalog

import com.raltalor.purple.android.catalog.CatalogCategoriesQuery.Property as Property2
import com.apollographql.apollo.api.internal.ResponseWriter

internal class WriteProperty2List : Function2<List<Property2>?, ResponseWriter.ListItemWriter, Unit> {
    override fun invoke(p1: List<Property2>?, p2: ResponseWriter.ListItemWriter): Unit {
        // Forwarding from invoke lets this object act as the two-argument lambda that list writers
        // take.
        writeItems(p1, p2)
    }


    fun writeItems(items: List<Property2>?, listItemWriter: ResponseWriter.ListItemWriter) {
        // A null list writes no elements instead of failing, which gives the same output as an
        // empty list.
        if (items != null) {
            for (item in items) {
                listItemWriter.writeObject(item.marshaller())
            }
        }
    }
}
