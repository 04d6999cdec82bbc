/*
 * Gson-mapped subscribe request with an optional product id and optional ReplaceProductParams
 * naming an old product and proration mode.
 */
package com.raltalor.purple.android.ui.web.billing

import com.google.gson.annotations.SerializedName

internal data class SubscribeParams(
    @SerializedName("productId")
    val productId: String?,
    @SerializedName("replaceProductParams")
    val replaceProductParams: ReplaceProductParams?
)
