/*
 * Emits every nested product filter as an object in a GraphQL list, keeping list order and
 * recursing through each marshaller.
 */
package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo.api.internal.InputFieldWriter

class OrFilterListWriter(
  private val list: List<PublicationProductFilter>
) : InputFieldWriter.ListWriter {
  override fun write(listItemWriter: InputFieldWriter.ListItemWriter) {
    list.forEach {
      listItemWriter.writeObject(it.marshaller())
    }
  }
}
