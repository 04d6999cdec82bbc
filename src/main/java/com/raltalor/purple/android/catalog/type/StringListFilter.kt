/*
 * Marshals a filter over a string list whose content and size sub-filters are written as nested
 * objects through their own marshallers.
 */
package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

data class StringListFilter(
  val negated: Input<Boolean> = Input.optional(false),
  val content: Input<StringListContentFilter> = Input.absent(),
  val size: Input<IntFilter> = Input.absent()
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer -> with(writer) {
    if (negated.defined) {
      writeBoolean("negated", negated.value)
    }
    if (content.defined) {
      writeObject("content", content.value?.marshaller())
    }
    if (size.defined) {
      writeObject("size", size.value?.marshaller())
    }
  } }
}
