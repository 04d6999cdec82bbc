package com.raltalor.purple.android.content.manager.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

/**
 * Schema version 6; older versions are brought up by the Migration objects such as Migration2To3.
 * The implementation is the hand-written [ContentDatabase_Impl].
 */
@Database(
    version = 6,
    entities = [
        ContentPackage::class,
        PackageDownload::class,
        PackageBundle::class,
        PackageFile::class,
        Storage::class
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
    StorageTypeConverter::class,
    FileStateConverter::class
)
abstract class ContentDatabase : RoomDatabase() {

    companion object {
        /**
         * Opens (creating or migrating as needed) the content database of the application.
         */
        fun create(context: Context, name: String = "content.db"): ContentDatabase =
            Room.databaseBuilder(context, ContentDatabase::class.java, name)
                .addMigrations(PackageDownloadsMigration, Migration2To3, Migration3To4, Migration4To5, Migration5To6)
                .allowMainThreadQueries()
                .build()
    }

    abstract fun packageBundleDao(): PackageBundleDao

    abstract fun contentPackageDao(): PackageDao

    abstract fun downloadDao(): PackageDownloadDao

    abstract fun fileDao(): PackageFileDao

    abstract fun storageDao(): StorageDao
}
