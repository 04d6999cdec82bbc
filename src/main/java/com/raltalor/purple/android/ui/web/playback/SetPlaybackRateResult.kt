/*
 * Gson-mapped reply reporting the playback rate after a set request.
 */
package com.raltalor.purple.android.ui.web.playback

import com.google.gson.annotations.SerializedName

internal data class SetPlaybackRateResult(@SerializedName("playbackRate") val playbackRate: Float)
