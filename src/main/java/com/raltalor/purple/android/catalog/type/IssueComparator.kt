/*
 * Bundles optional comparators for an issue's index, publication date and property into one
 * GraphQL input object. Each field defaults to absent and is written only when defined, as a
 * nested object built by that comparator's own marshaller.
 */
package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

data class IssueComparator(
    val index: Input<IntComparator> = Input.absent(),
    val publicationDate: Input<DateComparator> = Input.absent(),
    val property: Input<PropertyComparator> = Input.absent()
) : InputType {
  override fun marshaller(): InputFieldMarshaller {
    return InputFieldMarshaller {
      writer ->
      if (index.defined) {
       // If the input is defined with a null value, the ?. call passes null to writeObject.
       writer.writeObject("index", index.value?.marshaller())
      }
      if (publicationDate.defined) {
       writer.writeObject("publicationDate", publicationDate.value?.marshaller())
      }
      if (property.defined) {
       writer.writeObject("property", property.value?.marshaller())
      }
    }
  }
}
