/*
 * Gson-mapped JSON shape with a required state and an optional type.
 */
package com.raltalor.purple.android.ui.web.app

import com.google.gson.annotations.SerializedName

data class ConnectionInfo(
    @SerializedName("state") val state: String,
    @SerializedName("type") val type: String?
)
