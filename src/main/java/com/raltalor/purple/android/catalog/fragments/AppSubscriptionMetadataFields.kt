/*
 * Maps one GraphQL fragment describing a subscription offer between the Apollo response layer and
 * Kotlin data classes, in both directions. Reading starts at the companion invoke. It pulls each
 * field from a ResponseReader by its index in the responseFields array and hands nested objects
 * and list items to the nested types' own mapper invoke functions. Writing goes the other way:
 * marshaller() emits the same fields at the same indices and delegates nested objects to each
 * nested class's marshaller property. Every class keeps its own private responseFields array, so a
 * read index, a write index and an array entry must always be changed together.
 */
package com.raltalor.purple.android.catalog.fragments

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import com.raltalor.purple.android.catalog.type.AppSubscriptionAdditionalBackIssueUnlocksUnit
import com.raltalor.purple.android.catalog.type.CustomType

/**
 * Top-level fragment value. __typename has a default, but invoke always passes the value read from
 * the response. Only currentReceiptInfo is nullable. For every other property, invoke throws
 * rather than build an instance with that value missing.
 */
data class AppSubscriptionMetadataFields(
    val __typename: String = "AppSubscription",
    val id: String,
    val name: String,
    val description: String,
    val type: String,
    val duration: String,
    val hidden: Boolean,
    val productId: String,
    val purchased: Boolean,
    val additionalUnlocks: AdditionalUnlocks,
    val eligibilityInfo: EligibilityInfo,
    val currentReceiptInfo: CurrentReceiptInfo?,
    val historicReceiptInfo: HistoricReceiptInfo,
    val thumbnails: List<Thumbnail>,
    val properties: List<Property>
) {
    /**
     * Builds a new marshaller lambda on each call that captures this instance and writes its
     * properties at indices 0 to 14. All properties are val, so repeated calls write the same
     * data.
     */
    fun marshaller(): ResponseFieldMarshaller
        = ResponseFieldMarshaller { writer ->
            writer.writeString(responseFields[0], __typename)
            // The same ResponseField.CustomTypeField cast is used on the write side. Keep it in step with the
            // read in invoke and with the entry at index 1.
            writer.writeCustom(responseFields[1] as ResponseField.CustomTypeField, id)
            writer.writeString(responseFields[2], name)
            writer.writeString(responseFields[3], description)
            writer.writeString(responseFields[4], type)
            writer.writeString(responseFields[5], duration)
            writer.writeBoolean(responseFields[6], hidden)
            writer.writeString(responseFields[7], productId)
            writer.writeBoolean(responseFields[8], purchased)
            // Nested objects are written by passing the child's marshaller, which writes the
            // child's fields against the child's own responseFields array, not this one.
            writer.writeObject(responseFields[9], additionalUnlocks.marshaller)
            writer.writeObject(responseFields[10], eligibilityInfo.marshaller)
            // currentReceiptInfo is the only nullable top-level object, and entry 11 is the only
            // top-level field built as optional. When it is null, the safe call hands writeObject
            // null instead of a marshaller.
            writer.writeObject(responseFields[11], currentReceiptInfo?.marshaller)
            writer.writeObject(responseFields[12], historicReceiptInfo.marshaller)
            // A list is written through a lambda that receives the list and an item writer, and
            // each Thumbnail is written through its own marshaller in list order. The value?.
            // guard exists only for the lambda's nullable parameter, since thumbnails itself is
            // non-null. For an empty list, the lambda writes no items.
            writer.writeList(
                responseFields[13],
                thumbnails
            ) { value, listItemWriter ->
                value?.forEach { paramThumbnail ->
                    listItemWriter.writeObject(paramThumbnail.marshaller)
                }
            }
            // Same pattern as thumbnails, with each Property written through its own marshaller.
            writer.writeList(
                responseFields[14],
                properties
            ) { value, listItemWriter ->
                value?.forEach { paramProperty ->
                    listItemWriter.writeObject(paramProperty.marshaller)
                }
            }
        }

    /**
     * Because the companion has an operator invoke, callers can read a fragment as
     * AppSubscriptionMetadataFields(reader). The nested types follow the same pattern and are
     * called here as their mapper's invoke.
     */
    companion object AppSubscriptionMetadataMapper {
        /**
         * Field descriptors shared by invoke and marshaller, one per property. Indices 0 to 14
         * hold __typename, id, name, description, type, duration, hidden, productId, purchased,
         * additionalUnlocks, eligibilityInfo, currentReceiptInfo, historicReceiptInfo, thumbnails
         * and properties, in that order. Each factory call passes the response name, the field
         * name, no arguments, an optional flag and no conditions, and the flag is true only for
         * currentReceiptInfo. Inserting an entry shifts every later index in both methods.
         */
        private val responseFields: Array<ResponseField> = arrayOf(
            ResponseField.forString(
                "__typename",
                "__typename",
                null,
                false,
                null
            ),
            ResponseField.forCustomType(
                "id",
                "id",
                null,
                false,
                CustomType.ID,
                null
            ),
            ResponseField.forString(
                "name",
                "name",
                null,
                false,
                null
            ),
            ResponseField.forString(
                "description",
                "description",
                null,
                false,
                null
            ),
            ResponseField.forString(
                "type",
                "type",
                null,
                false,
                null
            ),
            ResponseField.forString(
                "duration",
                "duration",
                null,
                false,
                null
            ),
            ResponseField.forBoolean(
                "hidden",
                "hidden",
                null,
                false,
                null
            ),
            ResponseField.forString(
                "productId",
                "productId",
                null,
                false,
                null
            ),
            ResponseField.forBoolean(
                "purchased",
                "purchased",
                null,
                false,
                null
            ),
            ResponseField.forObject(
                "additionalUnlocks",
                "additionalUnlocks",
                null,
                false,
                null
            ),
            ResponseField.forObject(
                "eligibilityInfo",
                "eligibilityInfo",
                null,
                false,
                null
            ),
            ResponseField.forObject(
                "currentReceiptInfo",
                "currentReceiptInfo",
                null,
                true,
                null
            ),
            ResponseField.forObject(
                "historicReceiptInfo",
                "historicReceiptInfo",
                null,
                false,
                null
            ),
            ResponseField.forList(
                "thumbnails",
                "thumbnails",
                null,
                false,
                null
            ),
            ResponseField.forList(
                "properties",
                "properties",
                null,
                false,
                null
            )
        )

        /**
         * Builds the fragment from a reader positioned on an AppSubscription object. Each required
         * field is unwrapped with !!, so a null read for any of them throws NullPointerException
         * and no partial instance is returned.
         */
        operator fun invoke(reader: ResponseReader): AppSubscriptionMetadataFields {
            val __typename = reader.readString(responseFields[0])!!
            // The cast to ResponseField.CustomTypeField must agree with the CustomType.ID entry built at index
            // 1. If that entry is built with a different factory, the cast fails with
            // ClassCastException at read time.
            val id = reader.readCustomType<String>(responseFields[1] as ResponseField.CustomTypeField)!!
            val name = reader.readString(responseFields[2])!!
            val description = reader.readString(responseFields[3])!!
            val type = reader.readString(responseFields[4])!!
            val duration = reader.readString(responseFields[5])!!
            // readBoolean returns a nullable Boolean. The !! here and at index 8 makes hidden and
            // purchased required, matching their optional flag of false.
            val hidden = reader.readBoolean(responseFields[6])!!
            val productId = reader.readString(responseFields[7])!!
            val purchased = reader.readBoolean(responseFields[8])!!
            // A nested object is read by passing a lambda that gets a child reader scoped to that
            // object and delegates to the nested mapper. The outer !! then requires the object
            // itself to be present.
            val additionalUnlocks =
                reader.readObject(
                    responseFields[9]
                ) { reader1 ->
                    AdditionalUnlocks.AdditionalUnlocksMapper.invoke(
                        reader1
                    )
                }!!
            val eligibilityInfo =
                reader.readObject(
                    responseFields[10]
                ) { reader1 ->
                    EligibilityInfo.EligibilityInfoMapper.invoke(
                        reader1
                    )
                }!!
            // No !! here, so a null currentReceiptInfo in the response yields a null property
            // instead of an exception. When the object is present, its own required fields still
            // go through the !! checks in CurrentReceiptInfoMapper.
            val currentReceiptInfo =
                reader.readObject(
                    responseFields[11]
                ) { reader1 ->
                    CurrentReceiptInfo.CurrentReceiptInfoMapper.invoke(
                        reader1
                    )
                }
            val historicReceiptInfo =
                reader.readObject(
                    responseFields[12]
                ) { reader1 ->
                    HistoricReceiptInfo.HistoricReceiptInfoMapper.invoke(
                        reader1
                    )
                }!!
            // Each list item is read as an object through ThumbnailMapper. The first !! rejects a
            // null list, and the map with data!! rejects any null element. For example, a list of
            // two thumbnail objects gives a two-element List<Thumbnail> and an empty list gives an
            // empty list, while a list of one object followed by null throws at the second
            // element.
            val thumbnails =
                reader.readList(
                    responseFields[13]
                ) { reader1 ->
                    reader1.readObject { reader2 ->
                        Thumbnail.ThumbnailMapper.invoke(reader2)
                    }
                }!!.map { data ->
                    data!!
                }
            // Same rules as thumbnails: the list is required, its elements must be non-null, and
            // PropertyMapper builds each one.
            val properties =
                reader.readList(
                    responseFields[14]
                ) { reader1 ->
                    reader1.readObject { reader2 ->
                        Property.PropertyMapper.invoke(reader2)
                    }
                }!!.map { data ->
                    data!!
                }
            // __typename is passed explicitly, so the constructor default never applies on this
            // read path.
            return AppSubscriptionMetadataFields(
                __typename = __typename,
                id = id,
                name = name,
                description = description,
                type = type,
                duration = duration,
                hidden = hidden,
                productId = productId,
                purchased = purchased,
                additionalUnlocks = additionalUnlocks,
                eligibilityInfo = eligibilityInfo,
                currentReceiptInfo = currentReceiptInfo,
                historicReceiptInfo = historicReceiptInfo,
                thumbnails = thumbnails,
                properties = properties
            )
        }
    }

    /**
     * Nested object for index 9. Its unit is an enum type whose wire form is a string: it is
     * written as rawValue and read back through fromRawValue.
     */
    data class AdditionalUnlocks(
        val __typename: String = "AppSubscriptionAdditionalBackIssueUnlocks",
        val count: Int,
        val unit: AppSubscriptionAdditionalBackIssueUnlocksUnit
    ) {
        /**
         * This is a getter, not a stored value, so every access builds a new marshaller over the
         * current instance. The marshaller property of every nested class below works the same
         * way.
         */
        val marshaller: ResponseFieldMarshaller
            get() = ResponseFieldMarshaller { writer ->
                writer.writeString(responseFields[0], __typename)
                writer.writeInt(responseFields[1], count)
                // The enum is written as its raw string against a field built with forEnum. The
                // read side at index 2 uses the same string form, which is what lets a round trip
                // return the same value.
                writer.writeString(responseFields[2], unit.rawValue)
            }

        companion object AdditionalUnlocksMapper {
            /**
             * Indices 0 to 2 hold __typename, count and unit, and none of them is optional.
             */
            private val responseFields: Array<ResponseField> = arrayOf(
                ResponseField.forString(
                    "__typename",
                    "__typename",
                    null,
                    false,
                    null
                ),
                ResponseField.forInt(
                    "count",
                    "count",
                    null,
                    false,
                    null
                ),
                ResponseField.forEnum(
                    "unit",
                    "unit",
                    null,
                    false,
                    null
                )
            )

            operator fun invoke(reader: ResponseReader): AdditionalUnlocks {
                val __typename = reader.readString(responseFields[0])!!
                val count = reader.readInt(responseFields[1])!!
                // The raw string is unwrapped first, so a missing unit throws NullPointerException
                // before any conversion. What fromRawValue returns for an unrecognised string is
                // decided in AppSubscriptionAdditionalBackIssueUnlocksUnit.
                val unit =
                    reader.readString(responseFields[2])!!.let { rawValue ->
                        AppSubscriptionAdditionalBackIssueUnlocksUnit.fromRawValue(
                            rawValue
                        )
                    }
                return AdditionalUnlocks(
                    __typename = __typename,
                    count = count,
                    unit = unit
                )
            }
        }
    }

    /**
     * Nested object for index 10. trial is its only nullable member, so callers can see three
     * states for it: true, false and null.
     */
    data class EligibilityInfo(
        val __typename: String = "EligibilityInfo",
        val trial: Boolean?,
        val introductoryPricing: Boolean,
        val discountOffers: Boolean
    ) {
        val marshaller: ResponseFieldMarshaller
            get() = ResponseFieldMarshaller { writer ->
                writer.writeString(responseFields[0], __typename)
                // The nullable trial is passed to writeBoolean unchanged, unlike the two required
                // flags below.
                writer.writeBoolean(responseFields[1], trial)
                writer.writeBoolean(responseFields[2], introductoryPricing)
                writer.writeBoolean(responseFields[3], discountOffers)
            }

        companion object EligibilityInfoMapper {
            /**
             * Indices 0 to 3 hold __typename, trial, introductoryPricing and discountOffers. Only
             * trial is built as optional.
             */
            private val responseFields: Array<ResponseField> = arrayOf(
                ResponseField.forString(
                    "__typename",
                    "__typename",
                    null,
                    false,
                    null
                ),
                ResponseField.forBoolean(
                    "trial",
                    "trial",
                    null,
                    true,
                    null
                ),
                ResponseField.forBoolean(
                    "introductoryPricing",
                    "introductoryPricing",
                    null,
                    false,
                    null
                ),
                ResponseField.forBoolean(
                    "discountOffers",
                    "discountOffers",
                    null,
                    false,
                    null
                )
            )

            operator fun invoke(reader: ResponseReader): EligibilityInfo {
                val __typename = reader.readString(responseFields[0])!!
                // trial is left nullable to match the optional entry at index 1. For example, a
                // response with trial null, introductoryPricing true and discountOffers false
                // gives EligibilityInfo(trial = null, introductoryPricing = true, discountOffers =
                // false). A null introductoryPricing would instead throw on the next line.
                val trial = reader.readBoolean(responseFields[1])
                val introductoryPricing = reader.readBoolean(responseFields[2])!!
                val discountOffers = reader.readBoolean(responseFields[3])!!
                return EligibilityInfo(
                    __typename = __typename,
                    trial = trial,
                    introductoryPricing = introductoryPricing,
                    discountOffers = discountOffers
                )
            }
        }
    }

    /**
     * Nested object for index 11, and the only nested object that may be absent as a whole. Inside
     * it, expirationDate is required while autoResumeDate may be null. Both are kept as the plain
     * strings the response carries, with no parsing here.
     */
    data class CurrentReceiptInfo(
        val __typename: String = "CurrentReceiptInfo",
        val isTrialPeriod: Boolean,
        val isIntroOfferPeriod: Boolean,
        val expirationDate: String,
        val autoResumeDate: String?,
        val autoRenewing: Boolean
    ) {
        val marshaller: ResponseFieldMarshaller
            get() = ResponseFieldMarshaller { writer ->
                writer.writeString(responseFields[0], __typename)
                writer.writeBoolean(responseFields[1], isTrialPeriod)
                writer.writeBoolean(responseFields[2], isIntroOfferPeriod)
                writer.writeString(responseFields[3], expirationDate)
                // autoResumeDate may be null and is passed to writeString unchanged.
                writer.writeString(responseFields[4], autoResumeDate)
                writer.writeBoolean(responseFields[5], autoRenewing)
            }

        companion object CurrentReceiptInfoMapper {
            /**
             * Indices 0 to 5 hold __typename, isTrialPeriod, isIntroOfferPeriod, expirationDate,
             * autoResumeDate and autoRenewing. Only autoResumeDate is built as optional.
             */
            private val responseFields: Array<ResponseField> = arrayOf(
                ResponseField.forString(
                    "__typename",
                    "__typename",
                    null,
                    false,
                    null
                ),
                ResponseField.forBoolean(
                    "isTrialPeriod",
                    "isTrialPeriod",
                    null,
                    false,
                    null
                ),
                ResponseField.forBoolean(
                    "isIntroOfferPeriod",
                    "isIntroOfferPeriod",
                    null,
                    false,
                    null
                ),
                ResponseField.forString(
                    "expirationDate",
                    "expirationDate",
                    null,
                    false,
                    null
                ),
                ResponseField.forString(
                    "autoResumeDate",
                    "autoResumeDate",
                    null,
                    true,
                    null
                ),
                ResponseField.forBoolean(
                    "autoRenewing",
                    "autoRenewing",
                    null,
                    false,
                    null
                )
            )

            operator fun invoke(reader: ResponseReader): CurrentReceiptInfo {
                val __typename = reader.readString(responseFields[0])!!
                val isTrialPeriod = reader.readBoolean(responseFields[1])!!
                val isIntroOfferPeriod = reader.readBoolean(responseFields[2])!!
                val expirationDate = reader.readString(responseFields[3])!!
                // Read without !!, matching the optional entry at index 4. Every other field in
                // this object is required.
                val autoResumeDate = reader.readString(responseFields[4])
                val autoRenewing = reader.readBoolean(responseFields[5])!!
                return CurrentReceiptInfo(
                    __typename = __typename,
                    isTrialPeriod = isTrialPeriod,
                    isIntroOfferPeriod = isIntroOfferPeriod,
                    expirationDate = expirationDate,
                    autoResumeDate = autoResumeDate,
                    autoRenewing = autoRenewing
                )
            }
        }
    }

    /**
     * Nested object for index 12. All of its members are required, so a null among the three flags
     * fails the whole fragment read, not just this object.
     */
    data class HistoricReceiptInfo(
        val __typename: String = "HistoricReceiptInfo",
        val hadPurchased: Boolean,
        val hadTrial: Boolean,
        val hadIntroductoryPricing: Boolean
    ) {
        val marshaller: ResponseFieldMarshaller
            get() = ResponseFieldMarshaller { writer ->
                writer.writeString(responseFields[0], __typename)
                writer.writeBoolean(responseFields[1], hadPurchased)
                writer.writeBoolean(responseFields[2], hadTrial)
                writer.writeBoolean(responseFields[3], hadIntroductoryPricing)
            }

        companion object HistoricReceiptInfoMapper {
            /**
             * Indices 0 to 3 hold __typename, hadPurchased, hadTrial and hadIntroductoryPricing,
             * and all of them are required.
             */
            private val responseFields: Array<ResponseField> = arrayOf(
                ResponseField.forString(
                    "__typename",
                    "__typename",
                    null,
                    false,
                    null
                ),
                ResponseField.forBoolean(
                    "hadPurchased",
                    "hadPurchased",
                    null,
                    false,
                    null
                ),
                ResponseField.forBoolean(
                    "hadTrial",
                    "hadTrial",
                    null,
                    false,
                    null
                ),
                ResponseField.forBoolean(
                    "hadIntroductoryPricing",
                    "hadIntroductoryPricing",
                    null,
                    false,
                    null
                )
            )

            operator fun invoke(reader: ResponseReader): HistoricReceiptInfo {
                val __typename = reader.readString(responseFields[0])!!
                val hadPurchased = reader.readBoolean(responseFields[1])!!
                val hadTrial = reader.readBoolean(responseFields[2])!!
                val hadIntroductoryPricing = reader.readBoolean(responseFields[3])!!
                return HistoricReceiptInfo(
                    __typename = __typename,
                    hadPurchased = hadPurchased,
                    hadTrial = hadTrial,
                    hadIntroductoryPricing = hadIntroductoryPricing
                )
            }
        }
    }

    /**
     * Element type of the thumbnails list at index 13. kind and url are required strings, read and
     * written as given with no checks on their content.
     */
    data class Thumbnail(
        val __typename: String = "Thumbnail",
        val kind: String,
        val url: String
    ) {
        val marshaller: ResponseFieldMarshaller
            get() = ResponseFieldMarshaller { writer ->
                writer.writeString(responseFields[0], __typename)
                writer.writeString(responseFields[1], kind)
                writer.writeString(responseFields[2], url)
            }

        companion object ThumbnailMapper {
            private val responseFields: Array<ResponseField> = arrayOf(
                ResponseField.forString(
                    "__typename",
                    "__typename",
                    null,
                    false,
                    null
                ),
                ResponseField.forString(
                    "kind",
                    "kind",
                    null,
                    false,
                    null
                ),
                ResponseField.forString(
                    "url",
                    "url",
                    null,
                    false,
                    null
                )
            )

            /**
             * Called once per list element by the outer readList lambda. A null kind or url here
             * fails the entire fragment read, not just this one thumbnail.
             */
            operator fun invoke(reader: ResponseReader): Thumbnail {
                val __typename = reader.readString(responseFields[0])!!
                val kind = reader.readString(responseFields[1])!!
                val url = reader.readString(responseFields[2])!!
                return Thumbnail(
                    __typename = __typename,
                    kind = kind,
                    url = url
                )
            }
        }
    }

    /**
     * Element type of the properties list at index 14, a required key and value string pair. The
     * list may repeat a key, and nothing here merges or rejects duplicates.
     */
    data class Property(
        val __typename: String = "Property",
        val key: String,
        val value: String
    ) {
        val marshaller: ResponseFieldMarshaller
            get() = ResponseFieldMarshaller { writer ->
                writer.writeString(responseFields[0], __typename)
                writer.writeString(responseFields[1], key)
                writer.writeString(responseFields[2], value)
            }

        companion object PropertyMapper {
            private val responseFields: Array<ResponseField> = arrayOf(
                ResponseField.forString(
                    "__typename",
                    "__typename",
                    null,
                    false,
                    null
                ),
                ResponseField.forString(
                    "key",
                    "key",
                    null,
                    false,
                    null
                ),
                ResponseField.forString(
                    "value",
                    "value",
                    null,
                    false,
                    null
                )
            )

            /**
             * Called once per list element. As with ThumbnailMapper, a null field throws and
             * aborts the outer read.
             */
            operator fun invoke(reader: ResponseReader): Property {
                val __typename = reader.readString(responseFields[0])!!
                val key = reader.readString(responseFields[1])!!
                val value = reader.readString(responseFields[2])!!
                return Property(
                    __typename = __typename,
                    key = key,
                    value = value
                )
            }
        }
    }
}
