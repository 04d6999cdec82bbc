/*
 * Converts a publication result between Apollo's response reader/writer form and Kotlin data
 * classes. The model holds the publication's scalar fields plus nested lists of thumbnails and
 * key/value properties. Each class keeps a private RESPONSE_FIELDS array, and its marshaller and
 * its companion invoke must both use the same index positions from it. Reading goes top-down: the
 * outer invoke reads the scalars, then hands each list element's reader to Thumbnail or Property
 * invoke. Writing mirrors this: the outer marshaller writes the scalars, then writes each child
 * through that child's own marshaller.
 */
package com.raltalor.purple.android.catalog.fragments

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller

/**
 * Only language and currentIssueId may be null, matching the two descriptors marked optional in
 * RESPONSE_FIELDS. __typename defaults to "Publication" when built by hand, but invoke always
 * passes the value read from the response.
 */
data class PublicationMetadataFields(
    val __typename: String = "Publication",
    val id: String,
    val name: String,
    val description: String,
    val type: com.raltalor.purple.android.catalog.type.PublicationType,
    val index: Int,
    val language: String?,
    val currentIssueId: String?,
    val printSubscriptionEnabled: Boolean,
    val freeConsumable: Boolean,
    val thumbnails: List<Thumbnail>,
    val properties: List<Property>
) {
    /**
     * Writes every field in RESPONSE_FIELDS index order, so the output has the same shape that
     * invoke reads back. The nullable language and currentIssueId are passed through as they are,
     * so a null is written for those optional fields.
     */
    fun marshaller(): ResponseFieldMarshaller {
        return ResponseFieldMarshaller {
            it.writeString(PublicationMetadataFields.Companion.RESPONSE_FIELDS[0], this@PublicationMetadataFields.__typename)
            // The cast is needed because index 1 was built with forCustomType, and writeCustom
            // takes a CustomTypeField.
            it.writeCustom(PublicationMetadataFields.Companion.RESPONSE_FIELDS[1] as ResponseField.CustomTypeField, this@PublicationMetadataFields.id)
            it.writeString(PublicationMetadataFields.Companion.RESPONSE_FIELDS[2], this@PublicationMetadataFields.name)
            it.writeString(PublicationMetadataFields.Companion.RESPONSE_FIELDS[3], this@PublicationMetadataFields.description)
            // The enum is written as its rawValue string, which is the same string invoke reads
            // back and passes to safeValueOf.
            it.writeString(PublicationMetadataFields.Companion.RESPONSE_FIELDS[4],
                this@PublicationMetadataFields.type.rawValue)
            it.writeInt(PublicationMetadataFields.Companion.RESPONSE_FIELDS[5], this@PublicationMetadataFields.index)
            it.writeString(PublicationMetadataFields.Companion.RESPONSE_FIELDS[6], this@PublicationMetadataFields.language)
            it.writeString(PublicationMetadataFields.Companion.RESPONSE_FIELDS[7], this@PublicationMetadataFields.currentIssueId)
            it.writeBoolean(PublicationMetadataFields.Companion.RESPONSE_FIELDS[8],
                this@PublicationMetadataFields.printSubscriptionEnabled)
            it.writeBoolean(PublicationMetadataFields.Companion.RESPONSE_FIELDS[9],
                this@PublicationMetadataFields.freeConsumable)
            // The writer callback's value parameter is nullable, hence the safe call. Each
            // thumbnail writes itself through its own marshaller, so the nested field order stays
            // defined inside Thumbnail.
            it.writeList(PublicationMetadataFields.Companion.RESPONSE_FIELDS[10], thumbnails) { value, listItemWriter ->
                value?.forEach { value ->
                    listItemWriter.writeObject(value.marshaller())
                }
            }
            it.writeList(PublicationMetadataFields.Companion.RESPONSE_FIELDS[11], properties) { value, listItemWriter ->
                value?.forEach { value ->
                    listItemWriter.writeObject(value.marshaller())
                }
            }
        }
    }

    companion object {
        /**
         * Array positions are the contract: adding or removing an entry other than at the end
         * shifts every index used by marshaller and invoke in this class. The fourth argument
         * marks a field as optional, and only language and currentIssueId set it to true.
         */
        private val RESPONSE_FIELDS: Array<out ResponseField> = run {
            arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forCustomType("id", "id", null, false,
                    com.raltalor.purple.android.catalog.type.CustomType.ID, null),
                ResponseField.forString("name", "name", null, false, null),
                ResponseField.forString("description", "description", null, false, null),
                ResponseField.forEnum("type", "type", null, false, null),
                ResponseField.forInt("index", "index", null, false, null),
                ResponseField.forString("language", "language", null, true, null),
                ResponseField.forString("currentIssueId", "currentIssueId", null, true, null),
                ResponseField.forBoolean("printSubscriptionEnabled", "printSubscriptionEnabled", null, false, null),
                ResponseField.forBoolean("freeConsumable", "freeConsumable", null, false, null),
                ResponseField.forList("thumbnails", "thumbnails", null, false, null),
                ResponseField.forList("properties", "properties", null, false, null)
            )
        }

        /**
         * Reads fields by their RESPONSE_FIELDS index, and each !! throws a NullPointerException
         * if a required field comes back null. The id is read as Any and cast to String, so a
         * custom type adapter that yields another type fails with a ClassCastException. The type
         * is read as a plain string and only turned into a PublicationType by safeValueOf at the
         * end.
         */
        operator fun invoke(reader: com.apollographql.apollo.api.internal.ResponseReader): PublicationMetadataFields {
            val __typename_ = reader.readString(RESPONSE_FIELDS[0])!!
            val id_ = reader.readCustomType<Any>(RESPONSE_FIELDS[1] as ResponseField.CustomTypeField)!! as String
            val name_ = reader.readString(RESPONSE_FIELDS[2])!!
            val description_ = reader.readString(RESPONSE_FIELDS[3])!!
            val type_ = reader.readString(RESPONSE_FIELDS[4])!!
            val index_ = reader.readInt(RESPONSE_FIELDS[5])!!
            val language_ = reader.readString(RESPONSE_FIELDS[6])
            val currentIssueId_ = reader.readString(RESPONSE_FIELDS[7])
            val printSubscriptionEnabled_ = reader.readBoolean(RESPONSE_FIELDS[8])!!
            val freeConsumable_ = reader.readBoolean(RESPONSE_FIELDS[9])!!
            // Both the list and its elements come back nullable. The !! on the list and the map
            // with it!! throw if the list is null or if any entry is null, which yields a non-null
            // List<Thumbnail>.
            val thumbnails_ = reader.readList<Thumbnail>(RESPONSE_FIELDS[10]) { reader ->
                reader.readObject<Thumbnail> {
                    Thumbnail(it)
                }
            }!!.map {
                it!!
            }
            // Properties follow the same rule as thumbnails: a null list or a null element fails
            // here instead of being skipped.
            val properties_ = reader.readList<Property>(RESPONSE_FIELDS[11]) { reader ->
                reader.readObject<Property> {
                    Property(it)
                }
            }!!.map {
                it!!
            }
            return PublicationMetadataFields(
                __typename = __typename_,
                id = id_,
                name = name_,
                description = description_,
                type = com.raltalor.purple.android.catalog.type.PublicationType.Companion.safeValueOf(type_) ,
                index = index_,
                language = language_,
                currentIssueId = currentIssueId_,
                printSubscriptionEnabled = printSubscriptionEnabled_,
                freeConsumable = freeConsumable_,
                thumbnails = thumbnails_,
                properties = properties_
            )
        }
    }

    /**
     * A thumbnail's kind and url are both required strings. Its own RESPONSE_FIELDS order
     * (__typename, kind, url) must match both its marshaller and its invoke.
     */
    data class Thumbnail(
        val __typename: String = "Thumbnail",
        val kind: String,
        val url: String
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller {
                it.writeString(PublicationMetadataFields.Thumbnail.Companion.RESPONSE_FIELDS[0], this@Thumbnail.__typename)
                it.writeString(PublicationMetadataFields.Thumbnail.Companion.RESPONSE_FIELDS[1], this@Thumbnail.kind)
                it.writeString(PublicationMetadataFields.Thumbnail.Companion.RESPONSE_FIELDS[2], this@Thumbnail.url)
            }
        }

        companion object {
            private val RESPONSE_FIELDS: Array<out ResponseField> = run {
                arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forString("kind", "kind", null, false, null),
                    ResponseField.forString("url", "url", null, false, null)
                )
            }

            /**
             * Receives a reader already positioned on one thumbnail object, handed in by the outer
             * readObject call. Any of the three fields arriving null throws at its !!.
             */
            operator fun invoke(reader: com.apollographql.apollo.api.internal.ResponseReader): PublicationMetadataFields.Thumbnail {
                val __typename_ = reader.readString(RESPONSE_FIELDS[0])!!
                val kind_ = reader.readString(RESPONSE_FIELDS[1])!!
                val url_ = reader.readString(RESPONSE_FIELDS[2])!!
                return PublicationMetadataFields.Thumbnail(
                    __typename = __typename_,
                    kind = kind_,
                    url = url_
                )
            }
        }
    }

    /**
     * A single key/value string pair attached to a publication. All three fields are required, and
     * their order in RESPONSE_FIELDS is shared by its marshaller and its invoke.
     */
    data class Property(
        val __typename: String = "Property",
        val key: String,
        val value: String
    ) {
        fun marshaller(): ResponseFieldMarshaller {
            return ResponseFieldMarshaller {
                it.writeString(PublicationMetadataFields.Property.Companion.RESPONSE_FIELDS[0], this@Property.__typename)
                it.writeString(PublicationMetadataFields.Property.Companion.RESPONSE_FIELDS[1], this@Property.key)
                it.writeString(PublicationMetadataFields.Property.Companion.RESPONSE_FIELDS[2], this@Property.value)
            }
        }

        companion object {
            private val RESPONSE_FIELDS: Array<out ResponseField> = run {
                arrayOf(
                    ResponseField.forString("__typename", "__typename", null, false, null),
                    ResponseField.forString("key", "key", null, false, null),
                    ResponseField.forString("value", "value", null, false, null)
                )
            }

            /**
             * Called once per list element from the outer invoke, with a reader scoped to that
             * property object. A null key or value throws instead of producing a partial Property.
             */
            operator fun invoke(reader: com.apollographql.apollo.api.internal.ResponseReader): PublicationMetadataFields.Property {
                val __typename_ = reader.readString(RESPONSE_FIELDS[0])!!
                val key_ = reader.readString(RESPONSE_FIELDS[1])!!
                val value_ = reader.readString(RESPONSE_FIELDS[2])!!
                return PublicationMetadataFields.Property(
                    __typename = __typename_,
                    key = key_,
                    value = value_
                )
            }
        }
    }
}
