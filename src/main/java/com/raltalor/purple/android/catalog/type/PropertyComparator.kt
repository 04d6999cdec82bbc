/*
 * Apollo input with three required fields that are always written. direction and valueType are
 * sent as their enums' rawValue strings, and key is sent as given. Because nothing here is
 * optional, every instance sends all three keys.
 */
package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

/**
 * Sorts by the value stored under a properties key, read as the given value type.
 */
data class PropertyComparator(
  val direction: Direction,
  val key: String,
  val valueType: PropertyValueType
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
    writer.writeString("direction", direction.rawValue)
    writer.writeString("key", key)
    writer.writeString("valueType", valueType.rawValue)
  }
}
