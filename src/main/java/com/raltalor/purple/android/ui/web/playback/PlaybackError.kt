/*
 * Gson-mapped error made of a code string and a message.
 */
package com.raltalor.purple.android.ui.web.playback

import com.google.gson.annotations.SerializedName

internal data class PlaybackError(@SerializedName("code") val code: String, @SerializedName("message") val message: String)
