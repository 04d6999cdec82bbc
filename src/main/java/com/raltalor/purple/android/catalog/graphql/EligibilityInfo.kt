/*
 * Gson model of offer eligibility flags: trial is nullable, while introductoryPricing and
 * discountOffers are non-null Booleans.
 */
package com.raltalor.purple.android.catalog.graphql

import com.google.gson.annotations.SerializedName

data class EligibilityInfo(
    @SerializedName("trial")
    val trial: Boolean?,

    @SerializedName("introductoryPricing")
    val introductoryPricing: Boolean,

    @SerializedName("discountOffers")
    val discountOffers: Boolean,
)
