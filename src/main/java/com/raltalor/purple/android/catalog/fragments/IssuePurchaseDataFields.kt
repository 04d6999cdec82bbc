/*
 * Holds whether an issue is purchased and which purchase options cover it, nested under a
 * purchaseData object, and converts it to and from an Apollo response. Reading goes from invoke
 * through readObject into PurchaseData.map. Writing goes from marshaller through writeObject into
 * PurchaseData's marshaller. The outer and nested classes each keep their own responseFields array
 * in their companion. Inside PurchaseData, responseFields resolves to the nested array, so indices
 * there count over its own three entries.
 */
package com.raltalor.purple.android.catalog.fragments

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.internal.ResponseFieldMarshaller
import com.apollographql.apollo.api.internal.ResponseReader
import com.apollographql.apollo.api.internal.ResponseWriter
import com.raltalor.purple.android.catalog.type.PurchaseOption

/**
 * The purchase data of an Issue.
 */
data class IssuePurchaseDataFields(
    val __typename: String = "Issue",
    /**
     * The data according to the purchase.
     */
    val purchaseData: PurchaseData
) {
    fun marshaller(): ResponseFieldMarshaller
        = object : ResponseFieldMarshaller {
            override fun marshal(writer: ResponseWriter) {
                writer.writeString(responseFields[0], __typename)
                // The nested object is written by PurchaseData's own marshaller, whose property
                // getter builds a fresh instance on each access.
                writer.writeObject(responseFields[1], purchaseData.marshaller)
            }
        }

    /**
     * The data according to the purchase.
     */
    data class PurchaseData(
        val __typename: String = "IssuePurchaseData",
        /**
         * If is available.
         */
        val purchased: Boolean,
        /**
         * The product where it is available.
         */
        val purchasedBy: List<PurchaseOption>
    ) {
        val marshaller: ResponseFieldMarshaller
            get() = object : ResponseFieldMarshaller {
                override fun marshal(writer: ResponseWriter) {
                    writer.writeString(responseFields[0], __typename)
                    writer.writeBoolean(responseFields[1], purchased)
                    // Each PurchaseOption is written as its rawValue string. The safe call on
                    // value only guards the callback's nullable parameter.
                    writer.writeList(responseFields[2], purchasedBy) { value, listItemWriter ->
                        value?.forEach { value ->
                            listItemWriter.writeString(value.rawValue)
                        }
                    }
                }
            }

        companion object {
            private val responseFields: Array<ResponseField> = arrayOf(
                ResponseField.forString("__typename", "__typename", null, false, null),
                ResponseField.forBoolean("purchased", "purchased", null, false, null),
                ResponseField.forList("purchasedBy", "purchasedBy", null, false, null)
            )

            /**
             * Reads the purchase data from the response.
             */
            fun map(reader: ResponseReader): PurchaseData {
                val __typename = reader.readString(responseFields[0])!!
                val purchased = reader.readBoolean(responseFields[1])!!
                // Each list item is read as a string and turned into a PurchaseOption by
                // safeValueOf. The !! on the list and the !! on each item throw if the list or any
                // converted item is null.
                val purchasedBy = reader.readList(responseFields[2]) { reader ->
                    PurchaseOption.safeValueOf(reader.readString())
                }!!.map { it!! }
                return PurchaseData(__typename, purchased, purchasedBy)
            }
        }
    }

    companion object {
        private val responseFields: Array<ResponseField> = arrayOf(
            ResponseField.forString("__typename", "__typename", null, false, null),
            ResponseField.forObject("purchaseData", "purchaseData", null, false, null)
        )

        /**
         * Reads the fragment's fields from the response.
         */
        operator fun invoke(reader: ResponseReader): IssuePurchaseDataFields {
            val __typename = reader.readString(responseFields[0])!!
            // The reader handed to the lambda is scoped to the purchaseData object, so
            // PurchaseData.map reads its three fields relative to that object.
            val purchaseData = reader.readObject<PurchaseData>(responseFields[1]) { reader ->
                PurchaseData.map(reader)
            }!!
            return IssuePurchaseDataFields(__typename, purchaseData)
        }
    }
}
