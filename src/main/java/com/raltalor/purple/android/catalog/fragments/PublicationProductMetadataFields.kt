/*
 * Converts a GraphQL product record between an Apollo response and a Kotlin value, including its
 * nested thumbnail and property lists. Reading starts at the companion `map`, which fills the
 * constructor positionally from a reader. Nested list items are passed to `Thumbnail.map` and
 * `Property.map` through the list-reader objects. Writing goes the other way: `marshaller` emits
 * each property, and the list-writer objects call each item's own `marshaller`. Both directions
 * look up descriptors in the same `FIELDS` arrays by index, so the array order, the constructor
 * order and the writer calls must stay aligned.
 */
package com.raltalor.purple.android.catalog.fragments

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import com.raltalor.purple.android.catalog.type.CustomType
import com.raltalor.purple.android.catalog.type.PublicationProductType

/**
 * `includesLatestIssue` is the only nullable property. It matches the only descriptor below built
 * with its optional flag set to true.
 */
data class PublicationProductMetadataFields(
    val __typename: String = "PublicationProduct",
    val id: String,
    val name: String,
    val description: String,
    val type: PublicationProductType,
    val hidden: Boolean,
    val productId: String,
    val purchased: Boolean,
    val orderIndex: Int,
    val includesLatestIssue: Boolean?,
    val thumbnails: List<Thumbnail>,
    val properties: List<Property>
) {
    /**
     * Each write uses the descriptor at the same index that `map` reads from. Properties go out in
     * `FIELDS` order, so reading and writing round-trip the same keys.
     */
    fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
        writer.writeString(PublicationProductMetadataFields.FIELDS[0], __typename)
        // The cast holds only because `FIELDS[1]` is built with `forCustomType`. If that
        // descriptor is rebuilt with another factory, this line and the matching read in `map`
        // fail at runtime with a `ClassCastException`.
        writer.writeCustom(PublicationProductMetadataFields.FIELDS[1] as ResponseField.CustomTypeField, id)
        writer.writeString(PublicationProductMetadataFields.FIELDS[2], name)
        writer.writeString(PublicationProductMetadataFields.FIELDS[3], description)
        // The enum travels as its raw string, and `map` turns it back with `fromRawValue`.
        writer.writeString(PublicationProductMetadataFields.FIELDS[4], type.rawValue)
        writer.writeBoolean(PublicationProductMetadataFields.FIELDS[5], hidden)
        writer.writeString(PublicationProductMetadataFields.FIELDS[6], productId)
        writer.writeBoolean(PublicationProductMetadataFields.FIELDS[7], purchased)
        writer.writeInt(PublicationProductMetadataFields.FIELDS[8], orderIndex)
        // A null here is written as a null field value, which the nullable descriptor at index 9
        // permits.
        writer.writeBoolean(PublicationProductMetadataFields.FIELDS[9], includesLatestIssue)
        writer.writeList(PublicationProductMetadataFields.FIELDS[10], thumbnails, PublicationProductMetadataFields.ThumbnailListWriter)
        writer.writeList(PublicationProductMetadataFields.FIELDS[11], properties, PublicationProductMetadataFields.PropertyListWriter)
    }

    /**
     * A null list writes no items. Otherwise each property is written as a nested object by its
     * own marshaller, in list order.
     */
    private object PropertyListWriter : Function2<List<Property>?, ResponseWriter.ListItemWriter, Unit> {
        override fun invoke(value: List<Property>?, listItemWriter: ResponseWriter.ListItemWriter) {
            value?.let { values ->
                values.forEach { value ->
                    listItemWriter.writeObject(value.marshaller())
                }
            }
        }
    }

    /**
     * Works the same way as `PropertyListWriter`, but for thumbnails, using the `Thumbnail`
     * marshaller per item.
     */
    private object ThumbnailListWriter : Function2<List<Thumbnail>?, ResponseWriter.ListItemWriter, Unit> {
        override fun invoke(value: List<Thumbnail>?, listItemWriter: ResponseWriter.ListItemWriter) {
            value?.let { values ->
                values.forEach { value ->
                    listItemWriter.writeObject(value.marshaller())
                }
            }
        }
    }

    /**
     * A nested object in the `thumbnails` list. Its `__typename` default applies only when it is
     * constructed directly, because `map` always passes the value it reads.
     */
    data class Thumbnail(
        val __typename: String = "Thumbnail",
        val kind: String,
        val url: String
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(PublicationProductMetadataFields.Thumbnail.FIELDS[0], __typename)
            writer.writeString(PublicationProductMetadataFields.Thumbnail.FIELDS[1], kind)
            writer.writeString(PublicationProductMetadataFields.Thumbnail.FIELDS[2], url)
        }

        companion object {
            /**
             * The positions here are the ones used by `marshaller` and `map` below: 0 for
             * `__typename`, 1 for `kind`, 2 for `url`.
             */
            private val FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("kind", "kind", null, false, null),
                ResponseField.forString("url", "url", null, false, null)
            )

            /**
             * Arguments are positional, so `FIELDS[0]` fills `__typename`. Every value is asserted
             * non-null, so a missing key throws a `NullPointerException` instead of producing a
             * partial object.
             */
            fun map(reader: ResponseReader): PublicationProductMetadataFields.Thumbnail = PublicationProductMetadataFields.Thumbnail(
                    reader.readString(PublicationProductMetadataFields.Thumbnail.FIELDS[0])!!,
                    reader.readString(PublicationProductMetadataFields.Thumbnail.FIELDS[1])!!,
                    reader.readString(PublicationProductMetadataFields.Thumbnail.FIELDS[2])!!
            )
        }
    }

    /**
     * A key/value pair from the `properties` list. Its reading and writing mirror `Thumbnail`,
     * with `key` and `value` at indices 1 and 2.
     */
    data class Property(
        val __typename: String = "Property",
        val key: String,
        val value: String
    ) {
        fun marshaller(): ResponseFieldMarshaller = ResponseFieldMarshaller { writer ->
            writer.writeString(PublicationProductMetadataFields.Property.FIELDS[0], __typename)
            writer.writeString(PublicationProductMetadataFields.Property.FIELDS[1], key)
            writer.writeString(PublicationProductMetadataFields.Property.FIELDS[2], value)
        }

        companion object {
            private val FIELDS: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forString("key", "key", null, false, null),
                ResponseField.forString("value", "value", null, false, null)
            )

            fun map(reader: ResponseReader): PublicationProductMetadataFields.Property = PublicationProductMetadataFields.Property(
                    reader.readString(PublicationProductMetadataFields.Property.FIELDS[0])!!,
                    reader.readString(PublicationProductMetadataFields.Property.FIELDS[1])!!,
                    reader.readString(PublicationProductMetadataFields.Property.FIELDS[2])!!
            )
        }
    }

    companion object {
        /**
         * The index of each entry here is hard-coded in both `marshaller` and `map`. Inserting an
         * entry in the middle shifts every later index, so all three places must be edited
         * together.
         */
        private val FIELDS: Array<ResponseField> = arrayOf(
            ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forCustomType("id", "id", null, false, CustomType.ID, null),
            ResponseField.forString("name", "name", null, false, null),
            ResponseField.forString("description", "description", null, false, null),
            ResponseField.forEnum("type", "type", null, false, null),
            ResponseField.forBoolean("hidden", "hidden", null, false, null),
            ResponseField.forString("productId", "productId", null, false, null),
            ResponseField.forBoolean("purchased", "purchased", null, false, null),
            ResponseField.forInt("orderIndex", "orderIndex", null, false, null),
            ResponseField.forBoolean("includesLatestIssue", "includesLatestIssue", null, true, null),
            ResponseField.forList("thumbnails", "thumbnails", null, false, null),
            ResponseField.forList("properties", "properties", null, false, null)
        )

        /**
         * Values are read in descriptor order and passed positionally. `includesLatestIssue` is
         * read without `!!`, so it may stay null. For each list, `readList` may return items that
         * are null, and `map { it!! }` throws on the first one. For example, `[t1, null]` fails at
         * the second element.
         */
        fun map(reader: ResponseReader): PublicationProductMetadataFields = PublicationProductMetadataFields(
                reader.readString(PublicationProductMetadataFields.FIELDS[0])!!,
                reader.readCustomType<String>(PublicationProductMetadataFields.FIELDS[1] as ResponseField.CustomTypeField)!!,
                reader.readString(PublicationProductMetadataFields.FIELDS[2])!!,
                reader.readString(PublicationProductMetadataFields.FIELDS[3])!!,
                PublicationProductType.fromRawValue(reader.readString(PublicationProductMetadataFields.FIELDS[4])!!),
                reader.readBoolean(PublicationProductMetadataFields.FIELDS[5])!!,
                reader.readString(PublicationProductMetadataFields.FIELDS[6])!!,
                reader.readBoolean(PublicationProductMetadataFields.FIELDS[7])!!,
                reader.readInt(PublicationProductMetadataFields.FIELDS[8])!!,
                reader.readBoolean(PublicationProductMetadataFields.FIELDS[9]),
                reader.readList(PublicationProductMetadataFields.FIELDS[10], ThumbnailListReader)!!.map { it!! },
                reader.readList(PublicationProductMetadataFields.FIELDS[11], PropertyListReader)!!.map { it!! }
        )

        // Each list item is read as a nested object by the item type's own mapper.
        private object ThumbnailListReader : Function1<ResponseReader.ListItemReader, PublicationProductMetadataFields.Thumbnail> {
            // `readObject` hands a reader scoped to the nested item, so `Thumbnail.map` sees only
            // that item's `__typename`, `kind` and `url`.
            override fun invoke(reader: ResponseReader.ListItemReader): PublicationProductMetadataFields.Thumbnail = reader.readObject(object : Function1<ResponseReader, PublicationProductMetadataFields.Thumbnail> {
                override fun invoke(reader: ResponseReader): PublicationProductMetadataFields.Thumbnail = PublicationProductMetadataFields.Thumbnail.map(reader)
            })
        }

        private object PropertyListReader : Function1<ResponseReader.ListItemReader, PublicationProductMetadataFields.Property> {
            /**
             * The nested reader is scoped to one list item, and `Property.map` reads its three
             * fields from it.
             */
            override fun invoke(reader: ResponseReader.ListItemReader): PublicationProductMetadataFields.Property = reader.readObject(object : Function1<ResponseReader, PublicationProductMetadataFields.Property> {
                override fun invoke(reader: ResponseReader): PublicationProductMetadataFields.Property = PublicationProductMetadataFields.Property.map(reader)
            })
        }
    }
}
