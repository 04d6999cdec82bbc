package com.raltalor.purple.android.content.manager.database

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.raltalor.purple.android.preferences.TableSchema

/**
 * Migration from database version 1 to version 2.
 */
object PackageDownloadsMigration: Migration(1, 2) {
    /**
     * Effective schema migration code.
     */
    override fun migrate(database: SupportSQLiteDatabase) {
        // Changes only the package_downloads table, moving the database from version 1 to version
        // 2.
        TableSchema.forTable("package_downloads").run {
            // Adds the allowDownloadOnMobile column to package_downloads.
            addColumn(
                "allowDownloadOnMobile", "INTEGER", true, 0, "0"
            )

            // Nothing is written to the database until rebuild runs.
            rebuild(database)
        }
    }
}
