package com.raltalor.purple.android.catalog.fragments

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.s.n_2
import com.apollographql.apollo.api.s.o
import com.apollographql.apollo.api.s.p
import com.raltalor.purple.android.catalog.type.CustomType
import com.raltalor.purple.android.catalog.type.IssueType

/**
 * Holds one issue's metadata as a flat value object. __typename defaults to "Issue", but parse
 * always passes the value read from the response.
 */
data class IssueMetadataFields(
    val __typename: String = "Issue",
    val id: String,
    val version: Int,
    val name: String,
    val description: String,
    val index: Int,
    val alias: String?,
    val externalIssueId: String?,
    val type: IssueType,
    val publicationDate: String,
    val comingSoon: Boolean,
    val contentLength: String,
    val numberOfPages: Int,
    val forceContentPageShareEnabled: Boolean,
    val contentShareIconDisabled: Boolean,
    val deleteOnLogout: Boolean,
    val publicationId: String,
    val purchasable: Boolean,
    val productId: String?,
    val hasContent: Boolean,
    val properties: List<Property>,
    val thumbnails: List<Thumbnail>,
    val categories: List<String>,
    val tags: List<String>
) {
    /**
     * Writes fields at the same indices parse reads them from, so output of this marshaller can be
     * parsed back into an equal object.
     */
    fun marshaller(): n_2 {
        return object : n_2 {
            override fun a(writer: p) {
                writer.f(responseFields[0], this@IssueMetadataFields.__typename)
                // id is the only custom-typed field (CustomType.ID), so it needs the cast and the
                // custom-scalar write call rather than the plain string one.
                writer.b(responseFields[1] as ResponseField.d, this@IssueMetadataFields.id)
                writer.a(responseFields[2], this@IssueMetadataFields.version)
                writer.f(responseFields[3], this@IssueMetadataFields.name)
                writer.f(responseFields[4], this@IssueMetadataFields.description)
                writer.a(responseFields[5], this@IssueMetadataFields.index)
                writer.f(responseFields[6], this@IssueMetadataFields.alias)
                writer.f(responseFields[7], this@IssueMetadataFields.externalIssueId)
                writer.f(responseFields[8], this@IssueMetadataFields.type.rawValue)
                writer.f(responseFields[9], this@IssueMetadataFields.publicationDate)
                writer.e(responseFields[10], this@IssueMetadataFields.comingSoon)
                writer.f(responseFields[11], this@IssueMetadataFields.contentLength)
                writer.a(responseFields[12], this@IssueMetadataFields.numberOfPages)
                writer.e(responseFields[13], this@IssueMetadataFields.forceContentPageShareEnabled)
                writer.e(responseFields[14], this@IssueMetadataFields.contentShareIconDisabled)
                writer.e(responseFields[15], this@IssueMetadataFields.deleteOnLogout)
                writer.f(responseFields[16], this@IssueMetadataFields.publicationId)
                writer.e(responseFields[17], this@IssueMetadataFields.purchasable)
                writer.f(responseFields[18], this@IssueMetadataFields.productId)
                writer.e(responseFields[19], this@IssueMetadataFields.hasContent)
                // The lambda tolerates a null list, but properties is non-nullable here, so every
                // element is always written as a nested object via its own marshaller.
                writer.d(responseFields[20], this@IssueMetadataFields.properties) { value, listItemWriter ->
                    value?.forEach { item ->
                        listItemWriter.b(item.marshaller())
                    }
                }
                writer.d(responseFields[21], this@IssueMetadataFields.thumbnails) { value, listItemWriter ->
                    value?.forEach { item ->
                        listItemWriter.b(item.marshaller())
                    }
                }
                // Scalar lists write each string directly instead of delegating to a nested
                // marshaller.
                writer.d(responseFields[22], this@IssueMetadataFields.categories) { value, listItemWriter ->
                    value?.forEach { item ->
                        listItemWriter.a(item)
                    }
                }
                writer.d(responseFields[23], this@IssueMetadataFields.tags) { value, listItemWriter ->
                    value?.forEach { item ->
                        listItemWriter.a(item)
                    }
                }
            }
        }
    }

    /**
     * A single key/value pair attached to an issue; all three fields are required.
     */
    data class Property(
        val __typename: String = "Property",
        val key: String,
        val value: String
    ) {
        fun marshaller(): n_2 {
            return object : n_2 {
                override fun a(writer: p) {
                    writer.f(responseFields[0], this@Property.__typename)
                    writer.f(responseFields[1], this@Property.key)
                    writer.f(responseFields[2], this@Property.value)
                }
            }
        }

        companion object PropertyParser {
            private val responseFields: Array<ResponseField> = arrayOf(
                    ResponseField.g.h("__typename", "__typename", null, false, null),
                    ResponseField.g.h("key", "key", null, false, null),
                    ResponseField.g.h("value", "value", null, false, null))

            /**
             * Any null field throws, so a Property entry is never partially built.
             */
            fun parse(reader: o): IssueMetadataFields.Property {
                val __typename = reader.i(responseFields[0])!!
                val key = reader.i(responseFields[1])!!
                val value = reader.i(responseFields[2])!!
                return IssueMetadataFields.Property(__typename, key, value)
            }
        }
    }

    /**
     * One thumbnail of an issue, identified by kind and url; all fields are required.
     */
    data class Thumbnail(
        val __typename: String = "Thumbnail",
        val kind: String,
        val url: String
    ) {
        fun marshaller(): n_2 {
            return object : n_2 {
                override fun a(writer: p) {
                    writer.f(responseFields[0], this@Thumbnail.__typename)
                    writer.f(responseFields[1], this@Thumbnail.kind)
                    writer.f(responseFields[2], this@Thumbnail.url)
                }
            }
        }

        companion object ThumbnailParser {
            private val responseFields: Array<ResponseField> = arrayOf(
                    ResponseField.g.h("__typename", "__typename", null, false, null),
                    ResponseField.g.h("kind", "kind", null, false, null),
                    ResponseField.g.h("url", "url", null, false, null))

            /**
             * Reads in the same index order as the marshaller above writes.
             */
            fun parse(reader: o): IssueMetadataFields.Thumbnail {
                val __typename = reader.i(responseFields[0])!!
                val kind = reader.i(responseFields[1])!!
                val url = reader.i(responseFields[2])!!
                return IssueMetadataFields.Thumbnail(__typename, kind, url)
            }
        }
    }

    companion object IssueMetadataParser {
        /**
         * Each entry's position is the shared index used by both parse and the marshaller, so
         * fields must stay in this order; inserting one shifts every later index on both sides.
         * The fourth argument is nullability, true only for alias, externalIssueId and productId.
         */
        private val responseFields: Array<ResponseField> = arrayOf(
                ResponseField.g.h("__typename", "__typename", null, false, null),
                ResponseField.g.b("id", "id", null, false, CustomType.ID, null),
                ResponseField.g.e("version", "version", null, false, null),
                ResponseField.g.h("name", "name", null, false, null),
                ResponseField.g.h("description", "description", null, false, null),
                ResponseField.g.e("index", "index", null, false, null),
                ResponseField.g.h("alias", "alias", null, true, null),
                ResponseField.g.h("externalIssueId", "externalIssueId", null, true, null),
                ResponseField.g.c("type", "type", null, false, null),
                ResponseField.g.h("publicationDate", "publicationDate", null, false, null),
                ResponseField.g.a("comingSoon", "comingSoon", null, false, null),
                ResponseField.g.h("contentLength", "contentLength", null, false, null),
                ResponseField.g.e("numberOfPages", "numberOfPages", null, false, null),
                ResponseField.g.a("forceContentPageShareEnabled", "forceContentPageShareEnabled", null, false, null),
                ResponseField.g.a("contentShareIconDisabled", "contentShareIconDisabled", null, false, null),
                ResponseField.g.a("deleteOnLogout", "deleteOnLogout", null, false, null),
                ResponseField.g.h("publicationId", "publicationId", null, false, null),
                ResponseField.g.a("purchasable", "purchasable", null, false, null),
                ResponseField.g.h("productId", "productId", null, true, null),
                ResponseField.g.a("hasContent", "hasContent", null, false, null),
                ResponseField.g.f("properties", "properties", null, false, null),
                ResponseField.g.f("thumbnails", "thumbnails", null, false, null),
                ResponseField.g.f("categories", "categories", null, false, null),
                ResponseField.g.f("tags", "tags", null, false, null))

        /**
         * Reads fields in responseFields order and throws NullPointerException on the first
         * required field that comes back null, so a response missing any non-nullable field yields
         * no partial object.
         */
        fun parse(reader: o): IssueMetadataFields {
            val __typename: String = reader.i(responseFields[0])!!
            val id: String = reader.c<String>(responseFields[1] as ResponseField.d)!!
            val version: Int = reader.e(responseFields[2])!!
            val name: String = reader.i(responseFields[3])!!
            val description: String = reader.i(responseFields[4])!!
            val index: Int = reader.e(responseFields[5])!!
            // Nullable in the schema, so no !! here; a missing value stays null.
            val alias: String? = reader.i(responseFields[6])
            val externalIssueId: String? = reader.i(responseFields[7])
            // The enum is read as its raw string and converted here; the marshaller writes
            // type.rawValue back, so the two must stay inverse for a parse-write round trip to
            // keep the same value.
            val type: IssueType = IssueType.fromRawValue(reader.i(responseFields[8])!!)
            val publicationDate: String = reader.i(responseFields[9])!!
            val comingSoon: Boolean = reader.h(responseFields[10])!!
            val contentLength: String = reader.i(responseFields[11])!!
            val numberOfPages: Int = reader.e(responseFields[12])!!
            val forceContentPageShareEnabled: Boolean = reader.h(responseFields[13])!!
            val contentShareIconDisabled: Boolean = reader.h(responseFields[14])!!
            val deleteOnLogout: Boolean = reader.h(responseFields[15])!!
            val publicationId: String = reader.i(responseFields[16])!!
            val purchasable: Boolean = reader.h(responseFields[17])!!
            val productId: String? = reader.i(responseFields[18])
            val hasContent: Boolean = reader.h(responseFields[19])!!
            // Both the list itself and each element must be non-null; the trailing map with !!
            // turns a null entry into a NullPointerException instead of a List containing null.
            val properties: List<IssueMetadataFields.Property> = reader.j(responseFields[20]) { listItemReader ->
                listItemReader.c { reader ->
                    IssueMetadataFields.Property.PropertyParser.parse(reader)
                }
            }!!.map { it!! }
            val thumbnails: List<IssueMetadataFields.Thumbnail> = reader.j(responseFields[21]) { listItemReader ->
                listItemReader.c { reader ->
                    IssueMetadataFields.Thumbnail.ThumbnailParser.parse(reader)
                }
            }!!.map { it!! }
            val categories: List<String> = reader.j(responseFields[22]) { listItemReader ->
                listItemReader.a()
            }!!.map { it!! }
            val tags: List<String> = reader.j(responseFields[23]) { listItemReader ->
                listItemReader.a()
            }!!.map { it!! }
            return IssueMetadataFields(__typename, id, version, name, description, index, alias,
                    externalIssueId, type, publicationDate, comingSoon, contentLength,
                    numberOfPages, forceContentPageShareEnabled, contentShareIconDisabled,
                    deleteOnLogout, publicationId, purchasable, productId, hasContent, properties,
                    thumbnails, categories, tags)
        }
    }
}
