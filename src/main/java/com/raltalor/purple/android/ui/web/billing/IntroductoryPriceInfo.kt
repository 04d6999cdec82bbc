/*
 * Gson-mapped introductory offer with a display price string, its numeric value, a period string
 * and a cycle count, nested in PriceInfo.
 */
package com.raltalor.purple.android.ui.web.billing

import com.google.gson.annotations.SerializedName

internal data class IntroductoryPriceInfo(
    @SerializedName("formattedPrice")
    val formattedPrice: String,
    @SerializedName("price")
    val price: Double,
    @SerializedName("pricePeriod")
    val pricePeriod: String,
    @SerializedName("priceCycles")
    val priceCycles: Int
)
