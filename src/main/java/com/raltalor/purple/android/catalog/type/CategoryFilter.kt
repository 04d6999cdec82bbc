/*
 * Apollo input for a category filter that can nest. The AND and OR lists hold further
 * CategoryFilter objects, and each of them is written through its own marshaller, so a whole tree
 * of filters serialises recursively. Every field is optional and is written only when its Input is
 * defined; the other fields nest StringFilter, PropertiesFilter or IssueListFilter objects.
 */
package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

/**
 * Filter for categories; AND and OR nest further category filters. Only defined fields are written.
 */
data class CategoryFilter(
  val aND: Input<List<CategoryFilter>> = Input.absent(),
  val oR: Input<List<CategoryFilter>> = Input.absent(),
  val id: Input<StringFilter> = Input.absent(),
  val parentCategoryId: Input<StringFilter> = Input.absent(),
  val name: Input<StringFilter> = Input.absent(),
  val properties: Input<PropertiesFilter> = Input.absent(),
  val issues: Input<IssueListFilter> = Input.absent()
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
    if (aND.defined) {
      // A defined AND holding a null list still writes the AND key, but the value?. guard adds no
      // items to it. With two nested filters, each is written as one object in the list.
      writer.writeList("AND") { items -> aND.value?.forEach { items.writeObject(it.marshaller()) } }
    }
    if (oR.defined) {
      writer.writeList("OR") { items -> oR.value?.forEach { items.writeObject(it.marshaller()) } }
    }
    if (id.defined) {
      writer.writeObject("id", id.value?.marshaller())
    }
    if (parentCategoryId.defined) {
      writer.writeObject("parentCategoryId", parentCategoryId.value?.marshaller())
    }
    if (name.defined) {
      writer.writeObject("name", name.value?.marshaller())
    }
    if (properties.defined) {
      writer.writeObject("properties", properties.value?.marshaller())
    }
    if (issues.defined) {
      writer.writeObject("issues", issues.value?.marshaller())
    }
  }
}
