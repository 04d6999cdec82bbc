/*
 * Moves bookmarks from schema 30 to 31. It renames `content_id` to `issue_id` and places
 * `issue_type` after `content_name`. As in the 28-to-29 step, the table is renamed aside, rebuilt,
 * filled by an explicit copy and then dropped; every other column keeps its name and type.
 */
package com.raltalor.purple.android.bookmarks.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * The rebuilt `issue_type` has no DEFAULT, unlike the column that the 29-to-30 step added, so from
 * version 31 on every insert has to supply it.
 */
object BookmarkSchemaMigration3 : Migration(30, 31) {
    /**
     * The copy stops if any old row has NULL in `legacy`, `sharingEnabled`, `customData` or
     * `issue_type`, since all four are NOT NULL in the new table.
     */
    override fun migrate(database: SupportSQLiteDatabase) {
        // Renaming `content_id` to `issue_id` needs a table rebuild, done by renaming the old
        // table and copying its rows.
        database.execSQL("ALTER TABLE bookmarks RENAME TO bookmarks_pre31")
        // `issue_type` stays NOT NULL here; every copied row has it because the 29-to-30 step
        // added it with a default.
        database.execSQL(
            "CREATE TABLE `bookmarks` (`id` TEXT NOT NULL, `issue_id` TEXT, `content_name` TEXT, `issue_type` TEXT NOT NULL, `section` TEXT, `title` TEXT, `page` INTEGER, `page_label` TEXT, `note` TEXT, `thumbnail_path` TEXT, `presenter` TEXT, `state` BLOB, `created` INTEGER, `legacy` INTEGER NOT NULL, `pageId` TEXT, `pageAlias` TEXT, `sharingEnabled` INTEGER NOT NULL, `sharingText` TEXT, `sharingUrl` TEXT, `customData` TEXT NOT NULL, PRIMARY KEY(`id`))"
        )
        // The SELECT reads `content_id` into the `issue_id` slot; both column lists must stay in
        // the same order for values to land correctly.
        database.execSQL(
            "INSERT INTO bookmarks(`id`, `issue_id`, `content_name`, `issue_type`, `section`, `title`, `page`, `page_label`, `note`, `thumbnail_path`, `presenter`, `state`, `created`, `legacy`, `pageId`, `pageAlias`, `sharingEnabled`, `sharingText`, `sharingUrl`, `customData`)" +
                " SELECT `id`, `content_id`, `content_name`, `issue_type`, `section`, `title`, `page`, `page_label`, `note`, `thumbnail_path`, `presenter`, `state`, `created`, `legacy`, `pageId`, `pageAlias`, `sharingEnabled`, `sharingText`, `sharingUrl`, `customData` FROM bookmarks_pre31;"
        )
        // The temporary table is removed last, after all rows are copied.
        database.execSQL("DROP TABLE bookmarks_pre31")
    }
}
