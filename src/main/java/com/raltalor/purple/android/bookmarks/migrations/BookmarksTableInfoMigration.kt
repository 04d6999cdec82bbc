package com.raltalor.purple.android.bookmarks.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.raltalor.purple.android.preferences.TableSchema

/**
 * Rebuilds the bookmarks table with its id column turned into TEXT, keeping the id values.
 */
object BookmarksTableInfoMigration : Migration(25, 26) {

    override fun migrate(database: SupportSQLiteDatabase) {
        val schema = TableSchema.forTable("bookmarks")
        schema.replaceColumn("id", "TEXT", true, 1)
        schema.rebuild(database)
    }
}
