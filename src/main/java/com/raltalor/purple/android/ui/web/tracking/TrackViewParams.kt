/*
 * Holds the decoded JSON for tracking a screen view: a key plus optional string parameters.
 */
package com.raltalor.purple.android.ui.web.tracking

import com.google.gson.annotations.SerializedName

data class TrackViewParams(
    @SerializedName("key") val key: String?,
    @SerializedName("optionalParams") val optionalParams: Map<String, String>?
)
