/*
 * Adds five sharing columns to bookmarks for version 25. All of them are nullable except
 * sharingEnabled.
 */
package com.raltalor.purple.android.bookmarks.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object AddSharingColumnsMigration : Migration(24, 25) {

    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE bookmarks ADD COLUMN pageId TEXT;")
        db.execSQL("ALTER TABLE bookmarks ADD COLUMN pageAlias TEXT;")
        // A NOT NULL column needs a default for existing rows, so every row starts with
        // sharingEnabled 0.
        db.execSQL("ALTER TABLE bookmarks ADD COLUMN sharingEnabled INTEGER NOT NULL DEFAULT 0;")
        db.execSQL("ALTER TABLE bookmarks ADD COLUMN sharingText TEXT;")
        db.execSQL("ALTER TABLE bookmarks ADD COLUMN sharingUrl TEXT;")
    }
}
