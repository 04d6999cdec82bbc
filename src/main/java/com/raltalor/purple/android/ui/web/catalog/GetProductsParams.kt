/*
 * Gson-mapped parameters holding one nullable productId string, null by default.
 */
package com.raltalor.purple.android.ui.web.catalog

import com.google.gson.annotations.SerializedName

data class GetProductsParams(
    @SerializedName("productId") val productId: String? = null
)
