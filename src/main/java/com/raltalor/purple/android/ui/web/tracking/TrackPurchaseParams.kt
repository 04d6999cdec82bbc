/*
 * Holds the decoded JSON for one purchase; every field is nullable, so absent fields decode to
 * null and trackPurchase checks them before building its event.
 */
package com.raltalor.purple.android.ui.web.tracking

import com.google.gson.annotations.SerializedName

data class TrackPurchaseParams(
    @SerializedName("key") val key: String?,
    @SerializedName("productId") val productId: String?,
    @SerializedName("price") val price: Double?,
    @SerializedName("currencyCode") val currencyCode: String?,
    @SerializedName("transactionId") val transactionId: String?,
    @SerializedName("optionalParams") val optionalParams: Map<String, String>?
)
