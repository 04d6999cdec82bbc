/*
 * Filters an issue list by its contents and size, with a negation flag, and writes the defined
 * parts as one input object.
 */
package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

data class IssueListFilter(
        val negated: Input<Boolean?> = Input.optional(false),
        val content: Input<IssueListContentFilter?> = Input.absent(),
        val size: Input<IntFilter?> = Input.absent()
) : InputType {
  override fun marshaller(): InputFieldMarshaller =
      InputFieldMarshaller { writer ->
            if (negated.defined) {
              // Because negated defaults to Input.optional(false), negated false is sent even when
              // the caller sets nothing.
              writer.writeBoolean("negated", negated.value)
            }
            if (content.defined) {
              writer.writeObject("content", content.value?.marshaller())
            }
            if (size.defined) {
              writer.writeObject("size", size.value?.marshaller())
            }
          }
}
