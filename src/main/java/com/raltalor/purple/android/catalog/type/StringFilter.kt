/*
 * Serializes a string match filter. By default it sends negated as false and operation as EQUAL,
 * while the compared value is omitted until set.
 */
package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

data class StringFilter(
  val negated: Input<Boolean?> = Input.fromNullable(false),
  val operation: Input<StringOperation?> = Input.fromNullable(
  StringOperation.safeValueOf("EQUAL")),
  val value: Input<String?> = Input.absent()
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
    if (negated.defined) {
      writer.writeBoolean("negated", negated.value)
    }
    if (operation.defined) {
      writer.writeString("operation", operation.value?.rawValue)
    }
    if (value.defined) {
      writer.writeString("value", value.value)
    }
  }
}
