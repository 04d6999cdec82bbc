/*
 * Serializes a publication-type filter to GraphQL input. The negated flag defaults to a defined
 * false, so it is sent unless replaced with absent.
 */
package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

data class PublicationTypeFilter(
  val negated: Input<Boolean?> = Input.fromNullable(false),
  val value: Input<PublicationType?> = Input.absent()
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
    if (negated.defined) {
      writer.writeBoolean("negated", negated.value)
    }
    if (value.defined) {
      // The enum goes out as its raw string value.
      writer.writeString("value", value.value?.rawValue)
    }
  }
}
