/*
 * A Gson-mapped record of three receipt-history flags. Each is read from the JSON key of the same
 * name and none has a default.
 */
package com.raltalor.purple.android.catalog.graphql

import com.google.gson.annotations.SerializedName

data class HistoricReceiptInfo(
    @SerializedName(
        "hadPurchased"
    ) val hadPurchased: Boolean,
    @SerializedName("hadTrial") val hadTrial: Boolean,
    @SerializedName(
        "hadIntroductoryPricing"
    ) val hadIntroductoryPricing: Boolean
)
