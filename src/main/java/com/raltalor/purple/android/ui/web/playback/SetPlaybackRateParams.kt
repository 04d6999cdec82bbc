/*
 * Gson-mapped request to set the playback rate, which may be null.
 */
package com.raltalor.purple.android.ui.web.playback

import com.google.gson.annotations.SerializedName

internal data class SetPlaybackRateParams(@SerializedName("playbackRate") val playbackRate: Float?)
