/*
 * Builds the GraphQL input object for filtering publication products, nesting itself recursively
 * under AND and OR through the two list writers. Each field is written only when its Input is
 * defined. Absent fields are left out of the object, while a field defined as null is sent as an
 * explicit null.
 */
package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

data class PublicationProductFilter(
  val aND: Input<List<PublicationProductFilter>> = Input.absent(),
  val oR: Input<List<PublicationProductFilter>> = Input.absent(),
  val type: Input<StringFilter> = Input.absent(),
  val productId: Input<StringFilter> = Input.absent(),
  val purchased: Input<BooleanFilter> = Input.absent(),
  val hidden: Input<BooleanFilter> = Input.absent(),
  val properties: Input<PropertiesFilter> = Input.absent()
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller.invoke { writer ->
    if (aND.defined) {
      // A list defined as null gives a null writer, so "AND" is sent as null rather than dropped;
      // OR below works the same way.
      writer.writeList("AND", aND.value?.let {
        AndFilterListWriter(it)
      })
    }
    if (oR.defined) {
      writer.writeList("OR", oR.value?.let {
        OrFilterListWriter(it)
      })
    }
    if (type.defined) {
      // Each sub-filter serializes through its own marshaller, carrying that filter's defaults
      // along.
      writer.writeObject("type", type.value?.marshaller())
    }
    if (productId.defined) {
      writer.writeObject("productId", productId.value?.marshaller())
    }
    if (purchased.defined) {
      writer.writeObject("purchased", purchased.value?.marshaller())
    }
    if (hidden.defined) {
      writer.writeObject("hidden", hidden.value?.marshaller())
    }
    if (properties.defined) {
      writer.writeObject("properties", properties.value?.marshaller())
    }
  }
}
