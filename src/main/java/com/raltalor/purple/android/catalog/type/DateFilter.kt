/*
 * Apollo input in which negated and operation default to defined values, false and EQUAL, so both
 * are written unless the caller passes Input.absent(). The value string is always written exactly
 * as given, with no check here.
 */
package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

/**
 * Compares a date field with an ISO-8601 value.
 */
data class DateFilter(
  val negated: Input<Boolean> = Input.optional(false),
  val operation: Input<DateOperation> = Input.optional(DateOperation.EQUAL),
  val value: String
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
    if (negated.defined) {
      writer.writeBoolean("negated", negated.value)
    }
    if (operation.defined) {
      writer.writeString("operation", operation.value?.rawValue)
    }
    writer.writeString("value", value)
  }
}
