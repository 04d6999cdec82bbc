/*
 * Moves bookmarks from schema 29 to 30 by adding `issue_type` and then filling it from each row's
 * presenter. The column is added first, so every row starts as ISSUE. One pass over a cursor then
 * runs an UPDATE, keyed by id, for each row whose presenter is not blank.
 */
package com.raltalor.purple.android.bookmarks.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object BookmarkSchemaMigration2 : Migration(29, 30) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // The NOT NULL column needs a default, since existing rows get a value when the column is
        // added.
        database.execSQL("ALTER TABLE bookmarks ADD COLUMN `issue_type` TEXT NOT NULL DEFAULT 'ISSUE'")
        // Every row is read once; the id and presenter indexes are looked up per row but do not
        // change.
        val cursor = database.query("SELECT * FROM bookmarks;")
        // use closes the cursor even when an update throws, and that exception ends the migration.
        cursor.use { bookmarksCursor ->
            while (bookmarksCursor.moveToNext()) {
                val idIndex = bookmarksCursor.getColumnIndexOrThrow("id")
                val id = bookmarksCursor.getString(idIndex)
                val presenterIndex = bookmarksCursor.getColumnIndexOrThrow("presenter")
                // A NULL presenter becomes null. isNullOrBlank below also skips empty and
                // whitespace-only names, so those rows keep the default without an update.
                val presenter = if (!bookmarksCursor.isNull(presenterIndex)) {
                    bookmarksCursor.getString(presenterIndex)
                } else {
                    null
                }
                // Bookmarks without a presenter keep the default issue type
                if (!presenter.isNullOrBlank()) {
                    // Only the exact presenter name "ChannelContentPresenter" maps to ARTICLE; any
                    // other non-blank presenter is written as ISSUE explicitly.
                    val issueType = if (presenter == "ChannelContentPresenter") "ARTICLE" else "ISSUE"
                    // Bound arguments keep ids containing quotes from breaking the statement.
                    database.execSQL("UPDATE bookmarks SET `issue_type` = ? WHERE `id` = ?;", arrayOf(issueType, id))
                }
            }
        }
    }
}
