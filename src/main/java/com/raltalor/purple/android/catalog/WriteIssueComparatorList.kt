/*
 * Writes a list of IssueComparator inputs into a query variable, one object per item in list
 * order, through each item's marshaller.
 */
package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.InputFieldWriter
import com.raltalor.purple.android.catalog.type.IssueComparator

class WriteIssueComparatorList(private val `items`: List<IssueComparator>) : InputFieldWriter.ListWriter {
    override fun write(listItemWriter: InputFieldWriter.ListItemWriter) {
        // An empty list produces no elements, and a duplicate is written once for each time it
        // occurs.
        for (item in `items`) {
            listItemWriter.writeObject(item.marshaller())
        }
    }
}
