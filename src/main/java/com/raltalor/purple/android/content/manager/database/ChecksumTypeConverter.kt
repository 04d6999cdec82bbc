/*
 * Converts ChecksumType to and from the upper-case enum name that Room keeps in a text column.
 */
package com.raltalor.purple.android.content.manager.database

import androidx.room.TypeConverter

class ChecksumTypeConverter {

    @TypeConverter
    fun toDatabaseValue(checksumType: ChecksumType): String {
        return checksumType.name.uppercase()
    }

    @TypeConverter
    fun fromDatabaseValue(value: String?): ChecksumType {
        // Names match ignoring case, and null or unmatched text becomes NONE instead of throwing.
        return ChecksumType.values().find { it.name.equals(value, true) } ?: ChecksumType.NONE
    }
}
