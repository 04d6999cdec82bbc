/*
 * Adapts a List<String> to Apollo's ListWriter so it can be written as a GraphQL list, in list
 * order.
 */
package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo.api.internal.InputFieldWriter

class StringListWriter(private val list: List<String>) : InputFieldWriter.ListWriter {
    override fun write(listItemWriter: InputFieldWriter.ListItemWriter) {
        for (listItem in list) {
            listItemWriter.writeString(listItem)
        }
    }
}
