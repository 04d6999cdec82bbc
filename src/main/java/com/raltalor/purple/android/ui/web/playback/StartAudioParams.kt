/*
 * Gson-mapped request to start audio, with a URL and a display name that may each be null.
 */
package com.raltalor.purple.android.ui.web.playback

import com.google.gson.annotations.SerializedName

internal data class StartAudioParams(@SerializedName("url") val url: String?, @SerializedName("displayName") val displayName: String?)
