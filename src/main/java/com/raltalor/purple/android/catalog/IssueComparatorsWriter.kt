/*
 * Serializes the issueComparators variable as a list, writing each comparator as an object in list
 * order; an empty list produces no items.
 */
package com.raltalor.purple.android.catalog

import com.apollographql.apollo.api.internal.InputFieldWriter

class IssueComparatorsWriter(
        val issueComparators: List<com.raltalor.purple.android.catalog.type.IssueComparator>
) : InputFieldWriter.ListWriter {
    override fun write(listItemWriter: InputFieldWriter.ListItemWriter) {
        issueComparators.forEach { item ->
            listItemWriter.writeObject(item.marshaller())
        }
    }
}
