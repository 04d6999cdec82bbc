/*
 * Result returned by getState; value is null when nothing is stored.
 */
package com.raltalor.purple.android.ui.web.state

import com.google.gson.annotations.SerializedName

data class StateEntry(
    @SerializedName("key")
    val key: String,
    @SerializedName("value")
    val value: String?
)
