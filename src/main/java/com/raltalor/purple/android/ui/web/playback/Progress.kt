/*
 * Gson-mapped playback position: current time, duration and buffered time, all held as Long
 * values.
 */
package com.raltalor.purple.android.ui.web.playback

import com.google.gson.annotations.SerializedName

internal data class Progress(
    @SerializedName("currentTime") val currentTime: Long = 0L,
    @SerializedName("duration") val duration: Long = -1L,
    @SerializedName("bufferedTime") val bufferedTime: Long = 0L
)
