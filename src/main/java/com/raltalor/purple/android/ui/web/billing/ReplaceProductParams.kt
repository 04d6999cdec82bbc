/*
 * Gson-mapped replacement details, an optional old product id and an optional ProrationMode,
 * nested in SubscribeParams as replaceProductParams.
 */
package com.raltalor.purple.android.ui.web.billing

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.kiosk.purple.billing.ProrationMode

internal data class ReplaceProductParams(
    @SerializedName("oldProductId")
    val oldProductId: String?,
    @SerializedName("prorationMode")
    val prorationMode: ProrationMode?
)
