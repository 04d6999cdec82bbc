/*
 * Stores DownloadState as its upper-case name, and reads names back ignoring case.
 */
package com.raltalor.purple.android.content.manager.database

import androidx.room.TypeConverter
import com.raltalor.purple.android.content.DownloadState

class DownloadStateConverter {

    @TypeConverter
    fun fromDownloadState(checksumType: DownloadState): String {
        return checksumType.name.uppercase()
    }

    @TypeConverter
    fun toDownloadState(value: String?): DownloadState {
        // Null or unknown text reads as IDLE, so a bad value in a row never throws here.
        return DownloadState.values().find { it.name.equals(value, true) } ?: DownloadState.IDLE
    }
}
