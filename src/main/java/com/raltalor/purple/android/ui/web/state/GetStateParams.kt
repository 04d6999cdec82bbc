/*
 * Payload for getState; key stays null when the JSON omits it.
 */
package com.raltalor.purple.android.ui.web.state

import com.google.gson.annotations.SerializedName

data class GetStateParams(
    @SerializedName("key")
    val key: String?
)
