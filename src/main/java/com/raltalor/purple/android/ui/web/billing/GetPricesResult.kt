/*
 * Gson-mapped reply carrying a non-null list of PriceInfo entries under priceInfos.
 */
package com.raltalor.purple.android.ui.web.billing

import com.google.gson.annotations.SerializedName

internal data class GetPricesResult(
    @SerializedName("priceInfos")
    val priceInfos: List<PriceInfo>
)
