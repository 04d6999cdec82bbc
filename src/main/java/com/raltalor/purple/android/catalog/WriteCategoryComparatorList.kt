/*
 * Writes a list of CategoryComparator inputs into a query variable, one object per item in list
 * order, using each item's marshaller.
 */
package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.InputFieldWriter
import com.raltalor.purple.android.catalog.type.CategoryComparator

class WriteCategoryComparatorList(private val `items`: List<CategoryComparator>) : InputFieldWriter.ListWriter {
    override fun write(listItemWriter: InputFieldWriter.ListItemWriter) {
        // An empty list writes no elements, and a duplicate is written as often as it occurs.
        for (item in `items`) {
            listItemWriter.writeObject(item.marshaller())
        }
    }
}
