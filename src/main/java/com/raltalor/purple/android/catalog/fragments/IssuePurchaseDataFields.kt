package com.raltalor.purple.android.catalog.fragments

import com.apollographql.apollo.api.ResponseField
import com.apollographql.apollo.api.s.n_2
import com.apollographql.apollo.api.s.o
import com.apollographql.apollo.api.s.p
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
    /**
     * The nested purchaseData writes itself through its own marshaller, which uses its own
     * responseFields array.
     */
    val marshaller: n_2
        get() = object : n_2 {
            override fun a(writer: p) {
                writer.f(responseFields[0], __typename)
                writer.c(responseFields[1], purchaseData.marshaller)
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
        val marshaller: n_2
            get() = object : n_2 {
                override fun a(writer: p) {
                    writer.f(responseFields[0], __typename)
                    writer.e(responseFields[1], purchased)
                    // Each option is written by its raw value, the same form that safeValueOf
                    // reads back in map.
                    writer.d(responseFields[2], purchasedBy) { value, listItemWriter ->
                        value?.forEach { value ->
                            listItemWriter.a(value.rawValue)
                        }
                    }
                }
            }

        companion object {
            /**
             * These indices belong to PurchaseData alone, and the outer class keeps a separate
             * array with the same name.
             */
            private val responseFields: Array<ResponseField> = arrayOf(
                ResponseField.g.h("__typename", "__typename", null, false, null),
                ResponseField.g.a("purchased", "purchased", null, false, null),
                ResponseField.g.f("purchasedBy", "purchasedBy", null, false, null)
            )

            /**
             * Reads the purchase data from the response.
             */
            fun map(reader: o): PurchaseData {
                val __typename = reader.i(responseFields[0])!!
                val purchased = reader.h(responseFields[1])!!
                // An unknown raw value is passed to safeValueOf instead of a direct lookup, and a
                // null list or a null item fails at the !! calls.
                val purchasedBy = reader.j(responseFields[2]) { reader ->
                    PurchaseOption.safeValueOf(reader.a())
                }!!.map { it!! }
                return PurchaseData(__typename, purchased, purchasedBy)
            }
        }
    }

    companion object {
        private val responseFields: Array<ResponseField> = arrayOf(
            ResponseField.g.h("__typename", "__typename", null, false, null),
            ResponseField.g.g("purchaseData", "purchaseData", null, false, null)
        )

        /**
         * Reads the fragment's fields from the response.
         */
        fun map(reader: o): IssuePurchaseDataFields {
            val __typename = reader.i(responseFields[0])!!
            // The nested object is read with a reader scoped to purchaseData, so PurchaseData.map
            // sees only its own fields.
            val purchaseData = reader.d<PurchaseData>(responseFields[1]) { reader ->
                PurchaseData.map(reader)
            }!!
            return IssuePurchaseDataFields(__typename, purchaseData)
        }
    }
}
