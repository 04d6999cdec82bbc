/*
 * Gson-mapped seek request; time is nullable, so callers must handle its absence.
 */
package com.raltalor.purple.android.ui.web.playback

import com.google.gson.annotations.SerializedName

internal data class SeekToParams(@SerializedName("time") val time: Long?)
