/*
 * Apollo input with one required field, the direction, which is always written as that enum's
 * rawValue string.
 */
package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

/**
 * Sorts by a date field in the given direction.
 */
data class DateComparator(
  val direction: Direction
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
    writer.writeString("direction", direction.rawValue)
  }
}
