/*
 * Maps FileState to an upper-case name for storage, and maps it back by a case-insensitive match.
 */
package com.raltalor.purple.android.content.manager.database

import androidx.room.TypeConverter
import com.raltalor.purple.android.content.FileState

class FileStateConverter {

    @TypeConverter
    fun toDatabaseValue(fileState: FileState): String {
        return fileState.name.uppercase()
    }

    @TypeConverter
    fun fromDatabaseValue(value: String?): FileState {
        // Null or unrecognized values read as MISSING.
        return FileState.values().find { it.name.equals(value, true) } ?: FileState.MISSING
    }
}
