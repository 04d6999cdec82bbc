/*
 * Gson-mapped display settings. Both fields are nullable, so a JSON object without mode or
 * titleBar leaves that field null.
 */
package com.raltalor.purple.android.ui.web.content

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.ui.web.DisplayMode

internal data class DisplayConfig(
    @SerializedName("mode")
    val mode: DisplayMode? = null,
    @SerializedName("titleBar")
    val titleBar: Boolean? = null
)
