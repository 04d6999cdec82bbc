/*
 * Payload for setState; a null value makes setState remove the key.
 */
package com.raltalor.purple.android.ui.web.state

import com.google.gson.annotations.SerializedName

data class SetStateParams(
    @SerializedName("key")
    val key: String?,
    @SerializedName("value")
    val value: String?
)
