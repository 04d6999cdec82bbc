/*
 * Serializes a required sort direction with no Input wrapper, so "direction" is always written as
 * the enum's raw string.
 */
package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

data class StringComparator(
  val direction: Direction
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
    writer.writeString("direction", direction.rawValue)
  }
}
