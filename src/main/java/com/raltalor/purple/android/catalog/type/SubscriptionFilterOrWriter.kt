/*
 * Writes each SubscriptionFilter in an OR list as a nested object through its marshaller, the same
 * way SubscriptionFilterAndWriter does.
 */
package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo.api.internal.InputFieldWriter

class SubscriptionFilterOrWriter(
  private val list: List<SubscriptionFilter>
) : InputFieldWriter.ListWriter {
    override fun write(listItemWriter: InputFieldWriter.ListItemWriter) {
        for (listItem in list) {
            listItemWriter.writeObject(listItem.marshaller())
        }
    }
}
