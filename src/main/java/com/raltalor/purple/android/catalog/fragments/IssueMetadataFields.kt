/*
 * Holds one issue's metadata from a GraphQL response and converts it both ways through Apollo's
 * reader and writer API. The companion's invoke reads each field by its position in
 * responseFields, hands nested objects to the Property and Thumbnail parsers, and builds the data
 * class. marshaller writes the same fields back by the same positions. Each responseFields array
 * is the shared contract: index i in the read and write code must match entry i. Adding, removing
 * or reordering a field means changing the array, invoke, marshal and the constructor together.
 */
package com.raltalor.purple.android.catalog.fragments

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import com.raltalor.purple.android.catalog.type.CustomType
import com.raltalor.purple.android.catalog.type.IssueType

/**
 * The three nullable properties (alias, externalIssueId, productId) match the three outer entries
 * built with optional set to true. Everything else must be present, and the four lists are
 * non-null with non-null elements once parsed.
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
     * The returned object captures this instance and writes nothing until marshal is called.
     * Inside the anonymous object, plain this is the marshaller, so every value is reached through
     * this@IssueMetadataFields.
     */
    fun marshaller(): ResponseFieldMarshaller {
        return object : ResponseFieldMarshaller {
            override fun marshal(writer: ResponseWriter) {
                writer.writeString(responseFields[0], this@IssueMetadataFields.__typename)
                // The cast is needed because writeCustom takes a CustomTypeField while the array
                // is typed as plain ResponseField. It holds only because entry 1 is built with
                // forCustomType and CustomType.ID.
                writer.writeCustom(responseFields[1] as ResponseField.CustomTypeField, this@IssueMetadataFields.id)
                writer.writeInt(responseFields[2], this@IssueMetadataFields.version)
                writer.writeString(responseFields[3], this@IssueMetadataFields.name)
                writer.writeString(responseFields[4], this@IssueMetadataFields.description)
                writer.writeInt(responseFields[5], this@IssueMetadataFields.index)
                // alias, and externalIssueId on the next line, may be null; their fields are
                // declared optional, so a null is passed on as it is.
                writer.writeString(responseFields[6], this@IssueMetadataFields.alias)
                writer.writeString(responseFields[7], this@IssueMetadataFields.externalIssueId)
                // The enum goes out as its rawValue string, the same form that invoke reads back
                // and passes to IssueType.safeValueOf.
                writer.writeString(responseFields[8], this@IssueMetadataFields.type.rawValue)
                writer.writeString(responseFields[9], this@IssueMetadataFields.publicationDate)
                writer.writeBoolean(responseFields[10], this@IssueMetadataFields.comingSoon)
                writer.writeString(responseFields[11], this@IssueMetadataFields.contentLength)
                writer.writeInt(responseFields[12], this@IssueMetadataFields.numberOfPages)
                writer.writeBoolean(responseFields[13], this@IssueMetadataFields.forceContentPageShareEnabled)
                writer.writeBoolean(responseFields[14], this@IssueMetadataFields.contentShareIconDisabled)
                writer.writeBoolean(responseFields[15], this@IssueMetadataFields.deleteOnLogout)
                writer.writeString(responseFields[16], this@IssueMetadataFields.publicationId)
                writer.writeBoolean(responseFields[17], this@IssueMetadataFields.purchasable)
                writer.writeString(responseFields[18], this@IssueMetadataFields.productId)
                writer.writeBoolean(responseFields[19], this@IssueMetadataFields.hasContent)
                // Each Property is written as a nested object through its own marshaller. The
                // value?. guard covers the nullable parameter the callback allows, even though
                // properties itself is never null.
                writer.writeList(responseFields[20], this@IssueMetadataFields.properties) { value, listItemWriter ->
                    value?.forEach { item ->
                        listItemWriter.writeObject(item.marshaller())
                    }
                }
                writer.writeList(responseFields[21], this@IssueMetadataFields.thumbnails) { value, listItemWriter ->
                    value?.forEach { item ->
                        listItemWriter.writeObject(item.marshaller())
                    }
                }
                // categories and tags hold plain strings, so each item is written directly rather
                // than through a nested marshaller.
                writer.writeList(responseFields[22], this@IssueMetadataFields.categories) { value, listItemWriter ->
                    value?.forEach { item ->
                        listItemWriter.writeString(item)
                    }
                }
                writer.writeList(responseFields[23], this@IssueMetadataFields.tags) { value, listItemWriter ->
                    value?.forEach { item ->
                        listItemWriter.writeString(item)
                    }
                }
            }
        }
    }

    /**
     * A key and value pair nested inside an issue. It keeps its own three-entry responseFields
     * array in PropertyParser, separate from the outer issue array.
     */
    data class Property(
        val __typename: String = "Property",
        val key: String,
        val value: String
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return object : ResponseFieldMarshaller {
                override fun marshal(writer: ResponseWriter) {
                    // responseFields here resolves to PropertyParser's array, because Property's
                    // own companion is nearer in scope than the outer companion. So indexes 0 to 2
                    // mean __typename, key and value.
                    writer.writeString(responseFields[0], this@Property.__typename)
                    writer.writeString(responseFields[1], this@Property.key)
                    writer.writeString(responseFields[2], this@Property.value)
                }
            }
        }

        companion object PropertyParser {
            private val responseFields: Array<ResponseField> = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forString("key", "key", null, false, null),
                    ResponseField.forString("value", "value", null, false, null))

            /**
             * This reads the three fields in array order. Any missing value trips a !! and throws
             * NullPointerException, which also aborts the enclosing issue parse.
             */
            fun parse(reader: ResponseReader): IssueMetadataFields.Property {
                val __typename = reader.readString(responseFields[0])!!
                val key = reader.readString(responseFields[1])!!
                val value = reader.readString(responseFields[2])!!
                return IssueMetadataFields.Property(__typename, key, value)
            }
        }
    }

    /**
     * A nested object with a kind and a url. It is structured exactly like Property, with its own
     * three-entry array in ThumbnailParser.
     */
    data class Thumbnail(
        val __typename: String = "Thumbnail",
        val kind: String,
        val url: String
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return object : ResponseFieldMarshaller {
                override fun marshal(writer: ResponseWriter) {
                    writer.writeString(responseFields[0], this@Thumbnail.__typename)
                    writer.writeString(responseFields[1], this@Thumbnail.kind)
                    writer.writeString(responseFields[2], this@Thumbnail.url)
                }
            }
        }

        companion object ThumbnailParser {
            private val responseFields: Array<ResponseField> = arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forString("kind", "kind", null, false, null),
                    ResponseField.forString("url", "url", null, false, null))

            /**
             * Like Property's parse, a null in any of the three fields throws
             * NullPointerException.
             */
            fun parse(reader: ResponseReader): IssueMetadataFields.Thumbnail {
                val __typename = reader.readString(responseFields[0])!!
                val kind = reader.readString(responseFields[1])!!
                val url = reader.readString(responseFields[2])!!
                return IssueMetadataFields.Thumbnail(__typename, kind, url)
            }
        }
    }

    /**
     * Because invoke is an operator, callers can write IssueMetadataFields(reader) to parse, as if
     * calling a constructor.
     */
    companion object LinkFragmentParser {
        /**
         * Each entry takes, in order, the response name, the field name, no arguments, the
         * optional flag and no conditions. The 24 entries, indexes 0 to 23, line up one for one
         * with the 24 constructor parameters.
         */
        private val responseFields: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
                ResponseField.forInt("version", "version", null, false, null),
                ResponseField.forString("name", "name", null, false, null),
                ResponseField.forString("description", "description", null, false, null),
                ResponseField.forInt("index", "index", null, false, null),
                ResponseField.forString("alias", "alias", null, true, null),
                ResponseField.forString("externalIssueId", "externalIssueId", null, true, null),
                ResponseField.forEnum("type", "type", null, false, null),
                ResponseField.forString("publicationDate", "publicationDate", null, false, null),
                ResponseField.forBoolean("comingSoon", "comingSoon", null, false, null),
                ResponseField.forString("contentLength", "contentLength", null, false, null),
                ResponseField.forInt("numberOfPages", "numberOfPages", null, false, null),
                ResponseField.forBoolean("forceContentPageShareEnabled", "forceContentPageShareEnabled", null, false, null),
                ResponseField.forBoolean("contentShareIconDisabled", "contentShareIconDisabled", null, false, null),
                ResponseField.forBoolean("deleteOnLogout", "deleteOnLogout", null, false, null),
                ResponseField.forString("publicationId", "publicationId", null, false, null),
                ResponseField.forBoolean("purchasable", "purchasable", null, false, null),
                ResponseField.forString("productId", "productId", null, true, null),
                ResponseField.forBoolean("hasContent", "hasContent", null, false, null),
                ResponseField.forList("properties", "properties", null, false, null),
                ResponseField.forList("thumbnails", "thumbnails", null, false, null),
                ResponseField.forList("categories", "categories", null, false, null),
                ResponseField.forList("tags", "tags", null, false, null))

        /**
         * Fields are read in array order and collected into locals, then passed to the constructor
         * in declaration order.
         */
        operator fun invoke(reader: ResponseReader): IssueMetadataFields {
            // Every field declared with optional false is forced with !!. A null for any of them
            // throws NullPointerException, and no partial object is returned.
            val __typename: String = reader.readString(responseFields[0])!!
            // id is read through the custom-type path with String as the target type, using the
            // same CustomTypeField cast as the writer.
            val id: String = reader.readCustomType<String>(responseFields[1] as ResponseField.CustomTypeField)!!
            val version: Int = reader.readInt(responseFields[2])!!
            val name: String = reader.readString(responseFields[3])!!
            val description: String = reader.readString(responseFields[4])!!
            val index: Int = reader.readInt(responseFields[5])!!
            // These three optional fields skip the !! so that a null response value stays null.
            val alias: String? = reader.readString(responseFields[6])
            val externalIssueId: String? = reader.readString(responseFields[7])
            // The raw string must be present (!!) before it is mapped through
            // IssueType.safeValueOf. How an unrecognised value is handled depends on that method.
            val type: IssueType = IssueType.safeValueOf(reader.readString(responseFields[8])!!)
            val publicationDate: String = reader.readString(responseFields[9])!!
            val comingSoon: Boolean = reader.readBoolean(responseFields[10])!!
            val contentLength: String = reader.readString(responseFields[11])!!
            val numberOfPages: Int = reader.readInt(responseFields[12])!!
            val forceContentPageShareEnabled: Boolean = reader.readBoolean(responseFields[13])!!
            val contentShareIconDisabled: Boolean = reader.readBoolean(responseFields[14])!!
            val deleteOnLogout: Boolean = reader.readBoolean(responseFields[15])!!
            val publicationId: String = reader.readString(responseFields[16])!!
            val purchasable: Boolean = reader.readBoolean(responseFields[17])!!
            val productId: String? = reader.readString(responseFields[18])
            val hasContent: Boolean = reader.readBoolean(responseFields[19])!!
            // readList calls the lambda once per element, and readObject hands a nested reader to
            // PropertyParser.parse. The first !! rejects a null list, and map { it!! } rejects
            // null elements, turning List<Property?> into List<Property>. For example, a list
            // holding a property and then a null throws at the second element.
            val properties: List<IssueMetadataFields.Property> = reader.readList(responseFields[20]) { listItemReader ->
                listItemReader.readObject { reader ->
                    IssueMetadataFields.Property.PropertyParser.parse(reader)
                }
            }!!.map { it!! }
            // Thumbnails follow the same pattern as properties, with null-list and null-element
            // checks, but parse through ThumbnailParser.
            val thumbnails: List<IssueMetadataFields.Thumbnail> = reader.readList(responseFields[21]) { listItemReader ->
                listItemReader.readObject { reader ->
                    IssueMetadataFields.Thumbnail.ThumbnailParser.parse(reader)
                }
            }!!.map { it!! }
            // These are scalar string lists, so each element is read with readString, with no
            // nested reader.
            val categories: List<String> = reader.readList(responseFields[22]) { listItemReader ->
                listItemReader.readString()
            }!!.map { it!! }
            // tags applies the same null-list and null-element checks as categories.
            val tags: List<String> = reader.readList(responseFields[23]) { listItemReader ->
                listItemReader.readString()
            }!!.map { it!! }
            // Arguments are positional and must follow the declaration order. The __typename read
            // from the response replaces the "Issue" default.
            return IssueMetadataFields(__typename, id, version, name, description, index, alias,
                    externalIssueId, type, publicationDate, comingSoon, contentLength,
                    numberOfPages, forceContentPageShareEnabled, contentShareIconDisabled,
                    deleteOnLogout, publicationId, purchasable, productId, hasContent, properties,
                    thumbnails, categories, tags)
        }
    }
}
