/*
 * Gson-mapped purchase reply with a non-null product id and an optional transaction id.
 */
package com.raltalor.purple.android.ui.web.billing

import com.google.gson.annotations.SerializedName

internal data class PurchaseResult(
    @SerializedName("productId")
    val productId: String,
    @SerializedName("transactionId")
    val transactionId: String?
)
