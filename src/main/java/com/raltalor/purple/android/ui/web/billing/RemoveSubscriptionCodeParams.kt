/*
 * Gson-mapped request body carrying an optional subscription code to remove.
 */
package com.raltalor.purple.android.ui.web.billing

import com.google.gson.annotations.SerializedName

internal data class RemoveSubscriptionCodeParams(
    @SerializedName("code")
    val code: String?
)
