/*
 * Room migration from schema 2 to 3 that adds a nullable TEXT failureCause column to
 * package_downloads through TableSchema's rebuild.
 */
package com.raltalor.purple.android.content.manager.database

import androidx.annotation.VisibleForTesting
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.raltalor.purple.android.preferences.TableSchema

/**
 * ContentDatabase.create registers this object, and without it a version 2 database cannot be
 * opened.
 */
@VisibleForTesting
internal object Migration2To3 : Migration(2, 3) {

    override fun migrate(database: SupportSQLiteDatabase) {
        TableSchema
            .forTable("package_downloads")
            .addColumn("failureCause", "TEXT")
            .rebuild(database)
    }
}
