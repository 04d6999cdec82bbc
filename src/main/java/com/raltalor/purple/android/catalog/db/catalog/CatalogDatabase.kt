/*
 * Declares the Room database over the four catalog tables and hands out one DAO for each. Room
 * generates the concrete class and the DAO implementations.
 */
package com.raltalor.purple.android.catalog.db.catalog

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

/**
 * Database used for purple catalog.
 */
@Database(
    entities = [CatalogIssueEntity::class, CatalogPreviewIssueEntity::class, CatalogIssueContentEntity::class, CatalogPublicationEntity::class],
    version = 3,
    exportSchema = false
)
/**
 * Room takes conversions for column types it cannot store directly, such as the entities' sets and
 * maps, from CatalogJsonConverter.
 */
@TypeConverters(CatalogJsonConverter::class)
abstract class CatalogDatabase : RoomDatabase() {

    abstract fun issueDao(): CatalogIssueDao

    abstract fun previewIssueDao(): CatalogPreviewIssueDao

    abstract fun issueContentDao(): CatalogIssueContentDao

    abstract fun publicationDao(): CatalogPublicationDao

    companion object : DatabaseSupport.CompanionBase()
}
