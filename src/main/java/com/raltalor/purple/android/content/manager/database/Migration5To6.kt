/*
 * Room runs this when it opens a database at schema version 5. packages is rebuilt first and
 * package_downloads second, each through TableSchema.
 */
package com.raltalor.purple.android.content.manager.database

import androidx.annotation.VisibleForTesting
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.raltalor.purple.android.preferences.TableSchema

@VisibleForTesting
internal object Migration5To6 : Migration(5, 6) {

    /**
     * Keys packages by id and version, so several versions of one package can be stored, and drops
     * the allowDownloadOnMobile column that version 2 added to package_downloads.
     */
    override fun migrate(database: SupportSQLiteDatabase) {
        // PackageDao_Impl finds, updates and deletes rows by both id and version, which relies on
        // this two-column key.
        TableSchema
            .forTable("packages")
            .replaceColumn("id", "TEXT", true, 1)
            .replaceColumn("version", "INTEGER", true, 2)
            .rebuild(database)
        TableSchema
            .forTable("package_downloads")
            .excludeColumn("allowDownloadOnMobile")
            .rebuild(database)
    }
}
