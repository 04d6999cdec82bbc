/*
 * Gson-mapped request body carrying an optional subscription code to add.
 */
package com.raltalor.purple.android.ui.web.billing

import com.google.gson.annotations.SerializedName

internal data class AddSubscriptionCodeParams(
    @SerializedName("code")
    val code: String?
)
