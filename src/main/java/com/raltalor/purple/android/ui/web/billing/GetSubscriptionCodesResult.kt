/*
 * Gson-mapped reply listing subscription codes as plain strings; the list is declared non-null.
 */
package com.raltalor.purple.android.ui.web.billing

import com.google.gson.annotations.SerializedName

internal data class GetSubscriptionCodesResult(
    @SerializedName("subscriptionCodes")
    val subscriptionCodes: List<String>
)
