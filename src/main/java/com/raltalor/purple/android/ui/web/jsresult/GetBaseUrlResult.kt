/*
 * Result of getBaseUrl, which serializes the content URL under the key "baseUrl".
 */
package com.raltalor.purple.android.ui.web.jsresult

import com.google.gson.annotations.SerializedName

data class GetBaseUrlResult(
    @SerializedName("baseUrl") val baseUrl: String
)
