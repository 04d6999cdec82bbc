/*
 * Describes an integer filter input whose marshaller writes value every time but writes negated
 * and operation only when their Input is defined.
 */
package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

data class IntFilter(
    val negated: Input<Boolean> = Input.optional(false),
    val operation: Input<IntOperation> = Input.optional(IntOperation.safeValueOf("EQUAL")),
    val `value`: Int
) : InputType {
  override fun marshaller(): InputFieldMarshaller {
    return InputFieldMarshaller {
      writer ->
      if (negated.defined) {
       writer.writeBoolean("negated", negated.value)
      }
      if (operation.defined) {
       writer.writeString("operation", operation.value?.rawValue)
      }
      writer.writeInt("value", `value`)
    }
  }
}
