/*
 * Apollo input for a publication filter that can nest. The AND and OR lists hold further
 * PublicationFilter objects, each written through its own marshaller, so a tree of filters
 * serialises recursively. Every field is optional and is written only when its Input is defined,
 * so an empty PublicationFilter() writes no keys at all.
 */
package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller

/**
 * Filter for publications; AND and OR nest further publication filters. Only defined fields are
 * written.
 */
data class PublicationFilter(
  val aND: Input<List<PublicationFilter>> = Input.absent(),
  val oR: Input<List<PublicationFilter>> = Input.absent(),
  val id: Input<StringFilter> = Input.absent(),
  val alias: Input<StringFilter> = Input.absent(),
  val type: Input<PublicationTypeFilter> = Input.absent(),
  val language: Input<StringFilter> = Input.absent(),
  val properties: Input<PropertiesFilter> = Input.absent(),
  val issues: Input<IssueListFilter> = Input.absent()
) : InputType {
  override fun marshaller(): InputFieldMarshaller = InputFieldMarshaller { writer ->
    if (aND.defined) {
      // A defined AND holding a null list still writes the AND key, but the value?. guard adds no
      // items to it. OR below behaves the same way.
      writer.writeList("AND") { items -> aND.value?.forEach { items.writeObject(it.marshaller()) } }
    }
    if (oR.defined) {
      writer.writeList("OR") { items -> oR.value?.forEach { items.writeObject(it.marshaller()) } }
    }
    if (id.defined) {
      writer.writeObject("id", id.value?.marshaller())
    }
    if (alias.defined) {
      writer.writeObject("alias", alias.value?.marshaller())
    }
    if (type.defined) {
      // type nests a PublicationTypeFilter object, while id, alias and language nest StringFilter
      // objects, properties nests a PropertiesFilter and issues nests an IssueListFilter.
      writer.writeObject("type", type.value?.marshaller())
    }
    if (language.defined) {
      writer.writeObject("language", language.value?.marshaller())
    }
    if (properties.defined) {
      writer.writeObject("properties", properties.value?.marshaller())
    }
    if (issues.defined) {
      writer.writeObject("issues", issues.value?.marshaller())
    }
  }
}
