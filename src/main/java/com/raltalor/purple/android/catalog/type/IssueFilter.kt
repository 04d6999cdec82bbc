/*
 * Builds a GraphQL input object for filtering issues and turns it into writer calls when request
 * variables are serialized. Each constructor field is an Input that defaults to absent. The
 * marshaller visits the fields in a fixed order and writes only those marked defined, so a field
 * the caller never set never appears. AND and OR recurse, because each nested IssueFilter supplies
 * its own marshaller for its list item.
 */
package com.raltalor.purple.android.catalog.type

import com.apollographql.apollo.api.Input
import com.apollographql.apollo.api.InputType
import com.apollographql.apollo.api.internal.InputFieldMarshaller
import com.apollographql.apollo.api.internal.InputFieldWriter

/**
 * Filter for issues. AND and OR hold nested issue filters; only defined fields are written.
 */
data class IssueFilter(
        val aND: Input<List<IssueFilter>?> = Input.absent(),
        val oR: Input<List<IssueFilter>?> = Input.absent(),
        val id: Input<StringFilter?> = Input.absent(),
        val alias: Input<StringFilter?> = Input.absent(),
        val externalIssueId: Input<StringFilter?> = Input.absent(),
        val type: Input<IssueTypeFilter?> = Input.absent(),
        val productId: Input<StringFilter?> = Input.absent(),
        val purchasable: Input<BooleanFilter?> = Input.absent(),
        val purchased: Input<BooleanFilter?> = Input.absent(),
        val publicationDate: Input<DateFilter?> = Input.absent(),
        val publication: Input<PublicationFilter?> = Input.absent(),
        val properties: Input<PropertiesFilter?> = Input.absent(),
        val categories: Input<StringListFilter?> = Input.absent(),
        val tags: Input<StringListFilter?> = Input.absent()
) : InputType {
  /**
   * The marshaller reads the fields only when it runs, so the order of the writes follows the if
   * blocks below, starting with AND and OR.
   */
  override fun marshaller(): InputFieldMarshaller =
      InputFieldMarshaller { writer ->
            if (aND.defined) {
              // A defined list whose value is null is passed to the writer as a null list, which
              // differs from leaving AND out. For aND = Input.optional(listOf(a, b)), the writer
              // gets two objects: first a's fields, then b's.
              writer.writeList("AND", if (aND.value != null) object : InputFieldWriter.ListWriter {
                override fun write(listItemWriter: InputFieldWriter.ListItemWriter) {
                  // The non-null assertion holds because this branch is taken only after the null
                  // check above.
                  for (item in aND.value!!)
                    listItemWriter.writeObject(item.marshaller())
                  }
                } else null)
            }
            if (oR.defined) {
              writer.writeList("OR", if (oR.value != null) object : InputFieldWriter.ListWriter {
                override fun write(listItemWriter: InputFieldWriter.ListItemWriter) {
                  for (item in oR.value!!)
                    listItemWriter.writeObject(item.marshaller())
                  }
                } else null)
            }
            if (id.defined) {
              // Every filter field from here down follows the same pattern. If the field is
              // defined and holds a value, that filter's nested object is written. If it is
              // defined and holds null, a null marshaller is passed instead.
              writer.writeObject("id", id.value?.marshaller())
            }
            if (alias.defined) {
              writer.writeObject("alias", alias.value?.marshaller())
            }
            if (externalIssueId.defined) {
              writer.writeObject("externalIssueId", externalIssueId.value?.marshaller())
            }
            if (type.defined) {
              writer.writeObject("type", type.value?.marshaller())
            }
            if (productId.defined) {
              writer.writeObject("productId", productId.value?.marshaller())
            }
            if (purchasable.defined) {
              writer.writeObject("purchasable", purchasable.value?.marshaller())
            }
            if (purchased.defined) {
              writer.writeObject("purchased", purchased.value?.marshaller())
            }
            if (publicationDate.defined) {
              writer.writeObject("publicationDate", publicationDate.value?.marshaller())
            }
            if (publication.defined) {
              writer.writeObject("publication", publication.value?.marshaller())
            }
            if (properties.defined) {
              writer.writeObject("properties", properties.value?.marshaller())
            }
            if (categories.defined) {
              writer.writeObject("categories", categories.value?.marshaller())
            }
            if (tags.defined) {
              writer.writeObject("tags", tags.value?.marshaller())
            }
          }
}
