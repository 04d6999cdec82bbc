/*
 * Gson-mapped playback status holding the current item, a state string and any error. Built in
 * Kotlin without arguments, it has no item, state "NONE" and no error.
 */
package com.raltalor.purple.android.ui.web.playback

import com.google.gson.annotations.SerializedName

internal data class Status(
    @SerializedName("displayName") val displayName: String? = null,
    @SerializedName("url") val url: String? = null,
    @SerializedName("playbackState") val playbackState: String = "NONE",
    @SerializedName("error") val error: PlaybackError? = null
)
