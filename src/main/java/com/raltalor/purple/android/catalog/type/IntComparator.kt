/*
 * Wraps a sort direction as a GraphQL input object, written by the marshaller as the direction
 * enum's rawValue string.
 */
package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

data class IntComparator(
    val direction: Direction
) : InputType {
  override fun marshaller(): InputFieldMarshaller {
    return InputFieldMarshaller {
      writer ->
      writer.writeString("direction", direction.rawValue)
    }
  }
}
