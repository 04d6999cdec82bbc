/*
 * Display settings with a required mode and titleBar flag, mapped from JSON keys of the same
 * names.
 */
package com.raltalor.purple.android.ui.web.display

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.ui.web.DisplayMode

data class DisplayConfig(
    @SerializedName("mode")
    val mode: DisplayMode,
    @SerializedName("titleBar")
    val titleBar: Boolean
)
