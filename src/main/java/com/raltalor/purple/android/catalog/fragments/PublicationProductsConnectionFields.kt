/*
 * Converts a publication-products connection between the Apollo response reader and writer and
 * immutable Kotlin data classes, in both directions. Each class's companion `map` reads its fields
 * from a `ResponseReader`, and its `marshaller` writes them back through the same
 * `RESPONSE_FIELDS` entries. Parsing goes top-down: connection, then edges, then product, then
 * publications, then unlockable issues, then thumbnails, with each level handing a nested reader
 * to the level below. Fragment fields are read and written on the same reader as their parent
 * object, so they share its level rather than sitting under a key of their own. Every non-fragment
 * field is declared required and is unwrapped with `!!`, so any null in the response throws while
 * parsing.
 */
package com.raltalor.purple.android.catalog.fragments

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.raltalor.purple.android.catalog.type.CustomType

/**
 * Fields that are returned by queries for publication products connections.
 */
data class PublicationProductsConnectionFields(
  val __typename: String = "CatalogPublicationProductsConnection",
  val edges: List<Edge>,
  val fragments: Fragments
) {
  /**
   * Writes `__typename` and `edges` through entries 0 and 1, then lets the fragment marshaller
   * write onto the same writer, so the fragment fields sit beside them.
   */
  @Suppress("LocalVariableName")
  fun marshaller(): ResponseFieldMarshaller
    = ResponseFieldMarshaller { writer ->
      writer.writeString(RESPONSE_FIELDS[0], __typename)
      // Each edge is written as a nested object with its own marshaller, which is built anew on
      // every access of the `marshaller` property.
      writer.writeList(RESPONSE_FIELDS[1], edges) { value, listItemWriter ->
        value?.forEach { listItemWriter.writeObject(it.marshaller) }
      }
      // This uses the top-level `Fragments` class, not `PublicationProduct.Fragments`.
      fragments.marshaller.marshal(writer)
    }

  /**
   * Holds the `ConnectionFields` fragment spread onto the connection; it is nullable because the
   * fragment is read only under the type condition below.
   */
  data class Fragments(
    val connectionFields: ConnectionFields?
  ) {
    @Suppress("LocalVariableName")
    val marshaller: ResponseFieldMarshaller
      get() = ResponseFieldMarshaller { writer ->
        writer.writeFragment(connectionFields?.marshaller())
      }

    companion object {
      /**
       * `__typename` must match one of these nine type names for the fragment to be filled; this
       * class's default type, `CatalogPublicationProductsConnection`, is in the list.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forFragment("__typename", "__typename", listOf(ResponseField.Condition.typeCondition(arrayOf(
          "CatalogAppSubscriptionsConnection",
          "CatalogCategoriesConnection",
          "CatalogIssueSearchResultsConnection",
          "CatalogIssuesConnection",
          "CatalogPublicationProductsConnection",
          "CatalogPublicationsConnection",
          "CategoryIssuesConnection",
          "IssueSearchResultPageHitsConnection",
          "PublicationIssuesConnection"
        ))))
      )

      /**
       * Receives the parent connection's reader, so the fragment is read from the connection
       * object itself.
       */
      fun map(reader: ResponseReader): Fragments {
        // The fragment is only present for matching type names, so it may be null
        val connectionFields = reader.readFragment(RESPONSE_FIELDS[0]) { reader2 ->
          ConnectionFields(reader2)
        }

        return Fragments(connectionFields = connectionFields)
      }
    }
  }

  /**
   * One entry of the connection's `edges` list, pairing a paging `cursor` with the product it
   * points to.
   */
  data class Edge(
    val __typename: String = "CatalogPublicationProductsEdge",
    val cursor: String,
    val publicationProduct: PublicationProduct
  ) {
    @Suppress("LocalVariableName")
    val marshaller: ResponseFieldMarshaller
      get() = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeString(RESPONSE_FIELDS[1], cursor)
        writer.writeObject(RESPONSE_FIELDS[2], publicationProduct.marshaller)
      }

    companion object {
      /**
       * In the third entry, `publicationProduct` is the response key and `node` is the schema
       * field, so the product is read under that alias.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("cursor", "cursor", null, false, null),
        ResponseField.forObject("publicationProduct", "node", null, false, null)
      )

      /**
       * All three fields are required; if any is missing or null, the `!!` throws and the whole
       * connection parse fails.
       */
      fun map(reader: ResponseReader): Edge {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val cursor = reader.readString(RESPONSE_FIELDS[1])!!
        val publicationProduct = reader.readObject(RESPONSE_FIELDS[2]) { reader2 ->
          PublicationProduct.map(reader2)
        }!!

        return Edge(
          __typename = __typename,
          cursor = cursor,
          publicationProduct = publicationProduct
        )
      }
    }
  }

  /**
   * The product behind one edge, carrying its publications plus the metadata fragment fields read
   * from the same object.
   */
  data class PublicationProduct(
    val __typename: String = "PublicationProduct",
    val publications: List<Publication>,
    val fragments: Fragments
  ) {
    @Suppress("LocalVariableName")
    val marshaller: ResponseFieldMarshaller
      get() = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeList(RESPONSE_FIELDS[1], publications) { value, listItemWriter ->
          value?.forEach { listItemWriter.writeObject(it.marshaller) }
        }
        fragments.marshaller.marshal(writer)
      }

    /**
     * Unlike the connection-level fragment, this one is non-null, so the metadata fields must
     * always be present.
     */
    data class Fragments(
      val fragment: PublicationProductMetadataFields
    ) {
      @Suppress("LocalVariableName")
      val marshaller: ResponseFieldMarshaller
        get() = ResponseFieldMarshaller { writer ->
          writer.writeFragment(fragment.marshaller())
        }

      companion object {
        /**
         * No type condition is given here, so the fragment is requested whatever the product's
         * `__typename` is.
         */
        private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
          ResponseField.forFragment("__typename", "__typename", null)
        )

        /**
         * Called with the product's reader; a null result from `readFragment` makes the `!!` below
         * throw.
         */
        fun map(reader: ResponseReader): Fragments {
          val fragment =
            reader.readFragment(RESPONSE_FIELDS[0]) { reader2 ->
              PublicationProductMetadataFields.map(reader2)
            }!!

          return Fragments(
            fragment = fragment
          )
        }
      }
    }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forList("publications", "publications", null, false, null),
        ResponseField.forString("__typename", "__typename", null, false, null)
      )

      /**
       * Reads fields in the same index order that the marshaller writes them, then reads the
       * fragment from the same reader.
       */
      fun map(reader: ResponseReader): PublicationProduct {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // `!!` rejects a missing list and `map { it!! }` rejects null elements, so `[a, null]`
        // throws while `[]` yields an empty list.
        val publications = reader.readList(RESPONSE_FIELDS[1]) { listReader ->
          listReader.readObject { reader2 ->
            Publication.map(reader2)
          }
        }!!.map { it!! }
        // Reads the metadata fields at the product's own level rather than from a nested object.
        val fragments = Fragments.map(reader)

        return PublicationProduct(
          __typename = __typename,
          publications = publications,
          fragments = fragments
        )
      }
    }
  }

  /**
   * One publication inside a product, with its count and the issues that can be unlocked.
   */
  data class Publication(
    val __typename: String = "PublicationProductPublication",
    val id: String,
    val publication: Publication1,
    val totalCount: Int,
    val unlockableIssues: List<UnlockableIssue>
  ) {
    /**
     * Writes the five entries in index order 0 to 4, matching `map`.
     */
    @Suppress("LocalVariableName")
    val marshaller: ResponseFieldMarshaller
      get() = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        // The cast is needed because the custom-scalar id is declared with CustomType.ID and is
        // accessed only through the ResponseField.CustomTypeField overload.
        writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
        writer.writeObject(RESPONSE_FIELDS[2], publication.marshaller)
        writer.writeInt(RESPONSE_FIELDS[3], totalCount)
        writer.writeList(RESPONSE_FIELDS[4], unlockableIssues) { value, listItemWriter ->
          value?.forEach { listItemWriter.writeObject(it.marshaller) }
        }
      }

    companion object {
      /**
       * Entry 1 is a custom-scalar field of type `CustomType.ID`, so `map` and the marshaller must
       * cast it to `CustomTypeField` before use.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
        ResponseField.forObject("publication", "publication", null, false, null),
        ResponseField.forInt("totalCount", "totalCount", null, false, null),
        ResponseField.forList("unlockableIssues", "unlockableIssues", null, false, null)
      )

      fun map(reader: ResponseReader): Publication {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        // The ID scalar is read through the custom-type path and typed as `String`; a null result
        // throws.
        val id = reader.readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
        val publication = reader.readObject(RESPONSE_FIELDS[2]) { reader2 ->
          Publication1.map(reader2)
        }!!
        // `totalCount` is taken as sent and is not computed from `unlockableIssues`, so the two
        // values can differ.
        val totalCount = reader.readInt(RESPONSE_FIELDS[3])!!
        val unlockableIssues = reader.readList(RESPONSE_FIELDS[4]) { listReader ->
          listReader.readObject { reader2 ->
            UnlockableIssue.map(reader2)
          }
        }!!.map { it!! }

        return Publication(
          __typename = __typename,
          id = id,
          publication = publication,
          totalCount = totalCount,
          unlockableIssues = unlockableIssues
        )
      }
    }
  }

  /**
   * The nested `publication` object, reduced to its type name and custom ID; it is a separate type
   * from the outer `Publication`.
   */
  data class Publication1(
    val __typename: String = "Publication",
    val id: String
  ) {
    @Suppress("LocalVariableName")
    val marshaller: ResponseFieldMarshaller
      get() = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
      }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null)
      )

      /**
       * Both fields are required, with the same custom-scalar cast as in the marshaller.
       */
      fun map(reader: ResponseReader): Publication1 {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val id = reader.readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!

        return Publication1(
          __typename = __typename,
          id = id
        )
      }
    }
  }

  /**
   * One issue that can be unlocked, with its identifiers, display data and thumbnail images.
   */
  data class UnlockableIssue(
    val __typename: String = "UnlockableIssue",
    val id: String,
    val name: String,
    val publicationDate: String,
    val productId: String,
    val publicationId: String,
    val thumbnails: List<Thumbnail>
  ) {
    @Suppress("LocalVariableName")
    val marshaller: ResponseFieldMarshaller
      get() = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeCustom(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, id)
        writer.writeString(RESPONSE_FIELDS[2], name)
        // `publicationDate` stays a plain string; nothing here parses or checks its format.
        writer.writeString(RESPONSE_FIELDS[3], publicationDate)
        writer.writeString(RESPONSE_FIELDS[4], productId)
        writer.writeString(RESPONSE_FIELDS[5], publicationId)
        writer.writeList(RESPONSE_FIELDS[6], thumbnails) { value, listItemWriter ->
          value?.forEach { listItemWriter.writeObject(it.marshaller) }
        }
      }

    companion object {
      /**
       * Seven entries; `map` reads them and the marshaller writes them in the same index order, 0
       * to 6.
       */
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
        ResponseField.forString("name", "name", null, false, null),
        ResponseField.forString("publicationDate", "publicationDate", null, false, null),
        ResponseField.forString("productId", "productId", null, false, null),
        ResponseField.forString("publicationId", "publicationId", null, false, null),
        ResponseField.forList("thumbnails", "thumbnails", null, false, null)
      )

      fun map(reader: ResponseReader): UnlockableIssue {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val id = reader.readCustomType<String>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!!
        val name = reader.readString(RESPONSE_FIELDS[2])!!
        val publicationDate = reader.readString(RESPONSE_FIELDS[3])!!
        val productId = reader.readString(RESPONSE_FIELDS[4])!!
        val publicationId = reader.readString(RESPONSE_FIELDS[5])!!
        // Uses the same list rules as publications: a null list or a null thumbnail throws, and an
        // empty list is kept.
        val thumbnails = reader.readList(RESPONSE_FIELDS[6]) { listReader ->
          listReader.readObject { reader2 ->
            Thumbnail.map(reader2)
          }
        }!!.map { it!! }

        return UnlockableIssue(
          __typename = __typename,
          id = id,
          name = name,
          publicationDate = publicationDate,
          productId = productId,
          publicationId = publicationId,
          thumbnails = thumbnails
        )
      }
    }
  }

  /**
   * A single image reference on an issue, holding its `kind` and `url` as given.
   */
  data class Thumbnail(
    val __typename: String = "Thumbnail",
    val kind: String,
    val url: String
  ) {
    @Suppress("LocalVariableName")
    val marshaller: ResponseFieldMarshaller
      get() = ResponseFieldMarshaller { writer ->
        writer.writeString(RESPONSE_FIELDS[0], __typename)
        writer.writeString(RESPONSE_FIELDS[1], kind)
        writer.writeString(RESPONSE_FIELDS[2], url)
      }

    companion object {
      private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
        ResponseField.forString("__typename", "__typename", null, false, null),
        ResponseField.forString("kind", "kind", null, false, null),
        ResponseField.forString("url", "url", null, false, null)
      )

      /**
       * All three strings are required; a missing `url` throws rather than yielding an empty
       * thumbnail.
       */
      fun map(reader: ResponseReader): Thumbnail {
        val __typename = reader.readString(RESPONSE_FIELDS[0])!!
        val kind = reader.readString(RESPONSE_FIELDS[1])!!
        val url = reader.readString(RESPONSE_FIELDS[2])!!

        return Thumbnail(
          __typename = __typename,
          kind = kind,
          url = url
        )
      }
    }
  }

  /**
   * The connection's own fields; `map` and `marshaller()` index this array by position.
   */
  companion object {
    private val RESPONSE_FIELDS: Array<ResponseField> = arrayOf(
      ResponseField.forString("__typename", "__typename", null, false, null),
      ResponseField.forList("edges", "edges", null, false, null),
      ResponseField.forString("__typename", "__typename", null, false, null)
    )

    /**
     * Entry point for parsing: it reads the type name and the edges, each mapped through
     * `Edge.map`, then the optional connection fragment from the same reader.
     */
    fun map(reader: ResponseReader): PublicationProductsConnectionFields {
      val __typename = reader.readString(RESPONSE_FIELDS[0])!!
      // A null `edges` list or a null edge throws; an empty list gives a connection with no edges.
      val edges = reader.readList(RESPONSE_FIELDS[1]) { listReader ->
        listReader.readObject { reader2 ->
          Edge.map(reader2)
        }
      }!!.map { it!! }
      // Uses the top-level `Fragments`, whose `ConnectionFields` may come back null when the type
      // condition does not match.
      val fragments = Fragments.map(reader)

      return PublicationProductsConnectionFields(
        __typename = __typename,
        edges = edges,
        fragments = fragments
      )
    }
  }
}
