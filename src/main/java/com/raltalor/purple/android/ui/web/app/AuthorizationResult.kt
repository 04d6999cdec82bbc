/*
 * Gson-mapped JSON shape carrying a string-to-string map under the key values.
 */
package com.raltalor.purple.android.ui.web.app

import com.google.gson.annotations.SerializedName

data class AuthorizationResult(
    @SerializedName("values") val values: Map<String, String>
)
