/*
 * Adds a nullable page_label text column to bookmarks and leaves it NULL in every existing row.
 */
package com.raltalor.purple.android.bookmarks.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object AddPageLabelMigration : Migration(11, 12) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE bookmarks ADD COLUMN page_label TEXT;")
    }
}
