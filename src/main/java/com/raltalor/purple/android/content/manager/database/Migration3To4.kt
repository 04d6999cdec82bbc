/*
 * Room migration from schema 3 to 4 that adds a nullable TEXT url column to package_bundles, which
 * backs PackageBundle.url.
 */
package com.raltalor.purple.android.content.manager.database

import androidx.annotation.VisibleForTesting
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.raltalor.purple.android.preferences.TableSchema

/**
 * ContentDatabase.create lists this object, and it must stay there so version 3 databases can
 * reach version 6.
 */
@VisibleForTesting
internal object Migration3To4 : Migration(3, 4){

    override fun migrate(database: SupportSQLiteDatabase) {
        TableSchema
            .forTable("package_bundles")
            .addColumn("url", "TEXT")
            .rebuild(database)
    }
}
