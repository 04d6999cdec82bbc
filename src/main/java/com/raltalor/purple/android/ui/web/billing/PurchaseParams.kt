/*
 * Gson-mapped purchase request with an optional product id and optional ConsumeOptions listing
 * issue ids.
 */
package com.raltalor.purple.android.ui.web.billing

import com.google.gson.annotations.SerializedName

internal data class PurchaseParams(
    @SerializedName("productId")
    val productId: String?,
    @SerializedName("consumeOptions")
    val consumeOptions: ConsumeOptions?
)
