/*
 * Gson-mapped reply carrying the current playback rate.
 */
package com.raltalor.purple.android.ui.web.playback

import com.google.gson.annotations.SerializedName

internal data class GetPlaybackRateResult(@SerializedName("playbackRate") val playbackRate: Float)
