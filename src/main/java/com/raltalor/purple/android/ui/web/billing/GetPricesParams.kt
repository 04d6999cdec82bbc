/*
 * Gson-mapped request listing the product ids to price; the list may be null.
 */
package com.raltalor.purple.android.ui.web.billing

import com.google.gson.annotations.SerializedName

internal data class GetPricesParams(
    @SerializedName("productIds")
    val productIds: List<String>?
)
