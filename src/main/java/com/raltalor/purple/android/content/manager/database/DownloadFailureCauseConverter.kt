package com.raltalor.purple.android.content.manager.database

import androidx.room.TypeConverter

class DownloadFailureCauseConverter {

    @TypeConverter
    fun toDatabaseValue(failureCause: DownloadFailureCause?): String? {
        return failureCause?.name?.uppercase()
    }

    @TypeConverter
    fun fromDatabaseValue(value: String?): DownloadFailureCause? {
        return value?.let {
            // Unlike the other converters there is no fallback: an unknown stored name throws
            // NoSuchElementException.
            DownloadFailureCause.values().first { error -> error.name.equals(value, true) }
        }
    }
}
