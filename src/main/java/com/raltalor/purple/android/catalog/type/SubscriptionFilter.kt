/*
 * Builds a recursive GraphQL filter for subscriptions. AND and OR hold nested SubscriptionFilter
 * lists, and each list's writer calls back into this marshaller for every element. Field filters
 * are written as nested objects, and only fields whose Input is defined are written.
 */
package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

data class SubscriptionFilter(
  val aND: Input<List<SubscriptionFilter>> = Input.absent(),
  val oR: Input<List<SubscriptionFilter>> = Input.absent(),
  val productId: Input<StringFilter> = Input.absent(),
  val purchased: Input<BooleanFilter> = Input.absent(),
  val publication: Input<PublicationFilter> = Input.absent(),
  val properties: Input<PropertiesFilter> = Input.absent()
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer -> with(writer) {
    if (aND.defined) {
      // The property aND is written under the name AND, and a defined empty list still writes an
      // empty list instead of leaving the field out.
      writeList("AND", aND.value?.let { SubscriptionFilterAndWriter(it) })
    }
    if (oR.defined) {
      writeList("OR", oR.value?.let { SubscriptionFilterOrWriter(it) })
    }
    if (productId.defined) {
      writeObject("productId", productId.value?.marshaller())
    }
    if (purchased.defined) {
      writeObject("purchased", purchased.value?.marshaller())
    }
    if (publication.defined) {
      writeObject("publication", publication.value?.marshaller())
    }
    if (properties.defined) {
      writeObject("properties", properties.value?.marshaller())
    }
  } }
}
