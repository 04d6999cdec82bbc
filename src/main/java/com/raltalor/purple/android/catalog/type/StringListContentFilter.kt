/*
 * Serializes a string-list filter. The operation defaults to CONTAINS by name, and the nested
 * StringFilter value is required, so "value" is always written.
 */
package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

data class StringListContentFilter(
  val operation: Input<ListOperation?> = Input.fromNullable(
      ListOperation.safeValueOf("CONTAINS")),
  val value: StringFilter
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
    if (operation.defined) {
      writer.writeString("operation", operation.value?.rawValue)
    }
    // The inner filter's defaults, such as negated false and EQUAL, travel with it.
    writer.writeObject("value", value.marshaller())
  }
}
