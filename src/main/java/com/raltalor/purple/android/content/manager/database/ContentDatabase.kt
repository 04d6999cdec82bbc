package com.raltalor.purple.android.content.manager.database

import androidx.room.AutoMigration
import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

/**
 * Schema versions 6 to 8 are migrated automatically; older versions need manual Migration objects
 * such as Migration2To3.
 */
@Database(
    version = 8,
    entities = [
        ContentPackage::class,
        Download::class,
        PackageBundle::class,
        PackageFile::class,
        Storage::class
    ],
    autoMigrations = [
        AutoMigration(from = 6, to = 7),
        AutoMigration(from = 7, to = 8)
    ],
    exportSchema = true
)
/**
 * These converters store enums as their upper-case names and map unknown values back to defaults
 * or to a failure.
 */
@TypeConverters(
    PackageInstallStateConverter::class,
    ChecksumTypeConverter::class,
    DownloadStateConverter::class,
    DownloadFailureCauseConverter::class,
    DownloadPriorityConverter::class,
    FileImportanceConverter::class,
    StorageTypeConverter::class,
    FileStateConverter::class
)
abstract class ContentDatabase : RoomDatabase() {

    companion object

    internal abstract fun packageBundleDao(): PackageBundleDao

    internal abstract fun contentPackageDao(): PackageDao

    internal abstract fun downloadDao(): PackageDownloadDao

    internal abstract fun fileDao(): PackageFileDao

    internal abstract fun storageDao(): StorageDao
}
