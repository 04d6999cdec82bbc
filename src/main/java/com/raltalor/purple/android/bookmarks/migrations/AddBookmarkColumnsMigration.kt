/*
 * Moves bookmarks from version 23 to 24. It adds a nullable created column and a legacy flag,
 * marks every existing row as legacy, and reshapes section and title for channel and kiosk rows.
 * It then sets created from each thumbnail file's modification time. The presenter names it
 * matches are the ones PresenterNameMigration writes earlier.
 */
package com.raltalor.purple.android.bookmarks.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import java.io.File

object AddBookmarkColumnsMigration : Migration(23, 24) {

    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE bookmarks ADD COLUMN created INTEGER;")
        // SQLite only adds a NOT NULL column to a table that already has rows when the column has
        // a default, so existing rows get 0 before the update below sets them to 1.
        db.execSQL("ALTER TABLE bookmarks ADD COLUMN legacy INTEGER NOT NULL DEFAULT 0;")

        // set all previously added bookmarks as legacy
        db.execSQL("UPDATE bookmarks SET `legacy` = '1';")

        // for channels, move `section` into `title` and set `section` to the content name
        db.execSQL("UPDATE bookmarks SET `title` = `section` WHERE `presenter` = 'ChannelContentPresenter';")
        // This must run after the previous statement. In the other order, content_name would be
        // copied into section first and then into title, and the old section value would be lost.
        db.execSQL("UPDATE bookmarks SET `section` = `content_name` WHERE `presenter` = 'ChannelContentPresenter';")

        // for kiosk bookmarks, set the section to the content name
        db.execSQL("UPDATE bookmarks SET `section` = `content_name` WHERE `presenter` = 'KioskContentPresenter';")

        db.query("SELECT * FROM bookmarks;").use { cursor ->
            while (cursor.moveToNext()) {
                val bookmarkId = cursor.getLong(cursor.getColumnIndexOrThrow("id"))
                var thumbnailPath: String? = null
                val thumbnailColumnIndex = cursor.getColumnIndexOrThrow("thumbnail_path")
                if (!cursor.isNull(thumbnailColumnIndex)) {
                    thumbnailPath = cursor.getString(thumbnailColumnIndex)
                }

                if (!thumbnailPath.isNullOrBlank()) {
                    val file = File(thumbnailPath)
                    if (file.exists()) {
                        // lastModified is in milliseconds since the epoch. A path whose file no
                        // longer exists leaves created NULL.
                        db.execSQL("UPDATE bookmarks SET `created` = ${file.lastModified()} WHERE `id` = $bookmarkId;")
                    }
                }
            }
        }
    }
}
