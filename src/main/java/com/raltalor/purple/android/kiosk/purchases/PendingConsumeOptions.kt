package com.raltalor.purple.android.kiosk.purchases

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Consume options saved before a purchase flow starts, so they still apply if the result is only
 * handled on a later update.
 */
data class PendingConsumeOptions(
    @Expose @SerializedName("productId") val productId: String,
    @Expose @SerializedName("issueIds") val issueIds: List<String>
)
