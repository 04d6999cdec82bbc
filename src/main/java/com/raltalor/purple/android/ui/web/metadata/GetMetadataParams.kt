/*
 * Gson-mapped request body naming which metadata keys to return.
 */
package com.raltalor.purple.android.ui.web.metadata

import com.google.gson.annotations.SerializedName

internal data class GetMetadataParams(
    @SerializedName("keys") val keys: List<String>? = null
)
