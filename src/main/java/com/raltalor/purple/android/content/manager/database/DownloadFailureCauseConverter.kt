/*
 * Stores DownloadFailureCause as its upper-case name, and keeps null as SQL null in both
 * directions.
 */
package com.raltalor.purple.android.content.manager.database

import androidx.room.TypeConverter

class DownloadFailureCauseConverter {

    @TypeConverter
    fun fromFailureCause(failureCause: DownloadFailureCause?): String? {
        return failureCause?.name?.uppercase()
    }

    @TypeConverter
    fun toFailureCause(value: String?): DownloadFailureCause? {
        return value?.let {
            // first throws if non-null stored text matches no cause.
            DownloadFailureCause.values().first { error -> error.name.equals(value, true) }
        }
    }
}
