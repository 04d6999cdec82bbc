/*
 * Holds the four display settings sent to JavaScript; SerializedName fixes each Gson key, so
 * renaming a property leaves the JSON keys unchanged.
 */
package com.raltalor.purple.android.ui.web.appbrowser

import com.google.gson.annotations.SerializedName
import com.raltalor.purple.android.ui.web.DisplayMode

data class DisplayConfig(
    @SerializedName("displayMode")
    private val displayMode: DisplayMode,
    @SerializedName("titleBarEnabled")
    private val titleBarEnabled: Boolean,
    @SerializedName("controlsEnabled")
    private val controlsEnabled: Boolean,
    @SerializedName("statusBarEnabled")
    private val statusBarEnabled: Boolean
)
