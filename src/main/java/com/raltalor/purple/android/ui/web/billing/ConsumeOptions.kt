/*
 * Gson-mapped optional list of issue ids, nested in PurchaseParams as consumeOptions.
 */
package com.raltalor.purple.android.ui.web.billing

import com.google.gson.annotations.SerializedName

internal data class ConsumeOptions(
    @SerializedName("issueIds")
    val issueIds: List<String>?
)
