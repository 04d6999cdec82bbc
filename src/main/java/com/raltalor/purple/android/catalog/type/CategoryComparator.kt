/*
 * Apollo input that writes only the sort keys whose Input is defined. An absent key is left out of
 * the JSON, while a defined null is written as null. For example, CategoryComparator(name =
 * Input.optional(c)) writes only name, nested through c's own marshaller.
 */
package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

/**
 * Sorts categories by name or by a property; only defined fields are written.
 */
data class CategoryComparator(
  val name: Input<StringComparator> = Input.absent(),
  val property: Input<PropertyComparator> = Input.absent()
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
    if (name.defined) {
      writer.writeObject("name", name.value?.marshaller())
    }
    if (property.defined) {
      writer.writeObject("property", property.value?.marshaller())
    }
  }
}
