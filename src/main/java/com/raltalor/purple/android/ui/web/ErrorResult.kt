/*
 * Gson error payload: a required code and an optional message, under the keys code and message.
 */
package com.raltalor.purple.android.ui.web

import com.google.gson.annotations.SerializedName

data class ErrorResult(
    @SerializedName("code")
    val code: String,
    @SerializedName("message")
    val message: String? = null
)
