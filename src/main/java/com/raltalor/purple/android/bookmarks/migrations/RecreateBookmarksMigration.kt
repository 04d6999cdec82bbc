package com.raltalor.purple.android.bookmarks.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Recreates the bookmarks table and copies the existing rows into it.
 */
object RecreateBookmarksMigration : Migration(22, 23) {

    /**
     * Renames rather than drops, so bookmarks_preroom stays as the copy source.
     */
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE bookmarks RENAME TO bookmarks_preroom;")
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS `bookmarks` " +
                "(`id` INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "`content_id` TEXT, " +
                "`content_name` TEXT, " +
                "`section` TEXT, " +
                "`title` TEXT, " +
                "`page` INTEGER NOT NULL, " +
                "`page_label` TEXT, " +
                "`note` TEXT, " +
                "`thumbnail_path` TEXT, " +
                "`presenter` TEXT, " +
                "`state` BLOB)"
        )
        // Every column is copied. Because page is NOT NULL, a NULL page in the old table makes this
        // insert fail.
        db.execSQL(
            """INSERT INTO bookmarks(`id`, `content_id`, `content_name`, `section`, `title`, `page`, `page_label`, `note`, `thumbnail_path`, `presenter`, `state`)
SELECT `id`, `content_id`, `content_name`, `section`, `title`, `page`, `page_label`, `note`, `thumbnail_path`, `presenter`, `state`
FROM bookmarks_preroom;""".trimIndent()
        )
    }
}
