/*
 * Gson-mapped price entry for one product id, with formatted and numeric price and currency, plus
 * an optional IntroductoryPriceInfo and trial period; GetPricesResult holds a list of these.
 */
package com.raltalor.purple.android.ui.web.billing

import com.google.gson.annotations.SerializedName

internal data class PriceInfo(
    @SerializedName("productId")
    val productId: String,
    @SerializedName("formattedPrice")
    val formattedPrice: String,
    @SerializedName("price")
    val price: Double,
    @SerializedName("currency")
    val currency: String,
    @SerializedName("introductoryPrice")
    val introductoryPrice: IntroductoryPriceInfo?,
    @SerializedName("trialPeriod")
    val trialPeriod: String?
)
