/*
 * Gson-mapped JSON shape with a nullable URL and a nullable callback parameter name.
 */
package com.raltalor.purple.android.ui.web.app

import com.google.gson.annotations.SerializedName

data class AuthorizationParams(
    @SerializedName("url") val url: String?,
    @SerializedName("callbackParamName") val callbackParamName: String?
)
