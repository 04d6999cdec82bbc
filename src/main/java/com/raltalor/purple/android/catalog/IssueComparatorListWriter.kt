/*
 * Writes a list of IssueComparator inputs into an Apollo input list field, as one object per item
 * in list order.
 */
package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.InputFieldWriter
import com.raltalor.purple.android.catalog.type.IssueComparator

class IssueComparatorListWriter(private val items: List<IssueComparator?>) : InputFieldWriter.ListWriter {
    override fun write(listItemWriter: InputFieldWriter.ListItemWriter) {
        // A null item makes the non-null assertion throw NullPointerException, so callers must
        // pass a list without nulls.
        items.forEach { listItemWriter.writeObject(it!!.marshaller()) }
    }
}
