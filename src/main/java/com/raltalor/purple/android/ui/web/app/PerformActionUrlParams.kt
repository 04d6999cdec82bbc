/*
 * Gson-mapped JSON shape holding one nullable action URL string.
 */
package com.raltalor.purple.android.ui.web.app

import com.google.gson.annotations.SerializedName

data class PerformActionUrlParams(
    @SerializedName("actionUrl") val actionUrl: String?
)
