/*
 * Stores StorageType as its upper-case name for Room text columns.
 */
package com.raltalor.purple.android.content.manager.database

import androidx.room.TypeConverter

class StorageTypeConverter {

    @TypeConverter
    fun toDatabaseValue(storageType: StorageType): String {
        return storageType.name.uppercase()
    }

    @TypeConverter
    fun fromDatabaseValue(value: String?): StorageType {
        // Null or unknown stored text reads as INTERNAL instead of throwing.
        return StorageType.values().find { it.name.equals(value, true) } ?: StorageType.INTERNAL
    }
}
