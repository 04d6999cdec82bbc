package com.raltalor.purple.android.ui.web.content

import com.google.gson.annotations.SerializedName

/**
 * Gson-mapped tracking data; type and optionalParams stay null when the JSON omits them.
 */
internal data class TrackingConfig(
    /**
     * A tracking type.
     * */
    @SerializedName("type")
    val type: String? = null,
    /**
     * An optional params object.
     * */
    @SerializedName("optionalParams")
    val optionalParams: Map<String, String>? = null
)
