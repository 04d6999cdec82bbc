/*
 * Apollo input that writes each sort key whose Input is defined, in the order index,
 * currentIssuePublicationDate, property. Absent keys are left out, and a defined null is written
 * as null. Each defined value writes itself through its own marshaller; for example, a defined
 * index sends the IntComparator's fields nested under index.
 */
package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

/**
 * Sorts publications by index, current issue publication date or a property.
 */
data class PublicationComparator(
  val index: Input<IntComparator> = Input.absent(),
  val currentIssuePublicationDate: Input<DateComparator> = Input.absent(),
  val property: Input<PropertyComparator> = Input.absent()
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
    if (index.defined) {
      writer.writeObject("index", index.value?.marshaller())
    }
    if (currentIssuePublicationDate.defined) {
      writer.writeObject("currentIssuePublicationDate", currentIssuePublicationDate.value?.marshaller())
    }
    if (property.defined) {
      writer.writeObject("property", property.value?.marshaller())
    }
  }
}
