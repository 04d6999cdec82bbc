/*
 * Wraps one required boolean as a filter input, and value is written on every marshal.
 */
package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

data class BooleanFilter(
  val `value`: Boolean
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer -> with(writer) {
    writeBoolean("value", value)
  } }
}
