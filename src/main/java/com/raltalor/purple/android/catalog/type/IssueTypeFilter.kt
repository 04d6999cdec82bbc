/*
 * Filters issues by issue type, writing a negation flag and the chosen type as a string.
 */
package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

data class IssueTypeFilter(
        val negated: Input<Boolean?> = Input.optional(false),
        val value: Input<IssueType?> = Input.absent()
) : InputType {
  override fun marshaller(): InputFieldMarshaller =
      InputFieldMarshaller { writer ->
            if (negated.defined) {
              writer.writeBoolean("negated", negated.value)
            }
            if (value.defined) {
              // The enum is sent as its rawValue string. A defined null writes null, while the
              // default absent value leaves the field out.
              writer.writeString("value", value.value?.rawValue)
            }
          }
}
