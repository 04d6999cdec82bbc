package com.raltalor.purple.android.bookmarks.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.raltalor.purple.android.preferences.TableSchema

/**
 * Reads the bookmarks schema, adds an id column and creates the table from it.
 */
object BookmarksTableInfoMigration : Migration(25, 26) {

    override fun migrate(database: SupportSQLiteDatabase) {
        val schema = TableSchema.forTable("bookmarks")
        schema.addColumn("id", "TEXT", true, 1)
        schema.rebuild(database)
    }
}
