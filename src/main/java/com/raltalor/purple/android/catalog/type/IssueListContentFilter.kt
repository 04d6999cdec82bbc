/*
 * Pairs a list operation with an issue filter and writes both as one input object.
 */
package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

data class IssueListContentFilter(
        val operation: Input<ListOperation?> = Input.optional(ListOperation.safeValueOf("CONTAINS")),
        val value: IssueFilter
) : InputType {
  override fun marshaller(): InputFieldMarshaller =
      InputFieldMarshaller { writer ->
            if (operation.defined) {
              // The operation defaults to a defined Input, so it is written unless the caller
              // passes Input.absent(). The enum is sent as its raw string.
              writer.writeString("operation", operation.value?.rawValue)
            }
            // Because value is not wrapped in Input, it is always written.
            writer.writeObject("value", value.marshaller())
          }
}
