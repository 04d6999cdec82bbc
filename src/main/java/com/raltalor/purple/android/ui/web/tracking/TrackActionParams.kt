/*
 * Holds the decoded JSON for tracking an action: a key plus optional string parameters.
 */
package com.raltalor.purple.android.ui.web.tracking

import com.google.gson.annotations.SerializedName

data class TrackActionParams(
    @SerializedName("key") val key: String?,
    @SerializedName("optionalParams") val optionalParams: Map<String, String>?
)
