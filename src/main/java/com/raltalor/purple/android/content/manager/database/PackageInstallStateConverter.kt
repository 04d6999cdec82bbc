/*
 * Stores PackageInstallState as its uppercase name and reads it back by a case-insensitive name
 * match.
 */
package com.raltalor.purple.android.content.manager.database

import androidx.room.TypeConverter
import com.raltalor.purple.android.content.PackageInstallState
import java.util.Locale

/**
 * Room type converter for [PackageInstallState].
 */
class PackageInstallStateConverter {
    @TypeConverter
    fun toDatabaseString(checksumType: PackageInstallState): String = checksumType.name.uppercase(Locale.ROOT)

    /**
     * first throws NoSuchElementException for null or unknown text.
     */
    @TypeConverter
    fun fromDatabaseString(value: String?) = PackageInstallState.values().first { it.name.equals(value, ignoreCase = true) }
}
