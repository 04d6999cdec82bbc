/*
 * Gson-mapped success flag; errorCode maps to JSON key error_code and defaults to null when built
 * in Kotlin.
 */
package com.raltalor.purple.android.ui.web.billing

import com.google.gson.annotations.SerializedName

internal data class StoreResult(
    @SerializedName("success")
    val success: Boolean,
    @SerializedName("error_code")
    val errorCode: String? = null
)
