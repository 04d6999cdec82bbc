/*
 * Apollo input that matches one key of a properties map. negated defaults to defined false and
 * operation to EQUAL, so both are sent unless made absent, and key and value are always sent. For
 * example, PropertiesFilter(key = k, value = v) writes negated false, EQUAL's rawValue, k and v.
 */
package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

/**
 * Compares the value stored under one key of a properties map.
 */
data class PropertiesFilter(
  val negated: Input<Boolean> = Input.optional(false),
  val operation: Input<StringOperation> = Input.optional(StringOperation.EQUAL),
  val key: String,
  val value: String
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
    if (negated.defined) {
      writer.writeBoolean("negated", negated.value)
    }
    if (operation.defined) {
      writer.writeString("operation", operation.value?.rawValue)
    }
    writer.writeString("key", key)
    writer.writeString("value", value)
  }
}
