/*
 * Rebuilds the bookmarks table for the step from schema 28 to 29. The old table is renamed aside,
 * a new one is created with the exact version-29 columns, all rows are copied column by column,
 * and the renamed table is dropped. The four statements must run in this order, since the CREATE
 * reuses the name that the rename frees.
 */
package com.raltalor.purple.android.bookmarks.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * The copy fails if any old row has NULL in `legacy`, `sharingEnabled` or `customData`, because
 * the new table declares those columns NOT NULL.
 */
object BookmarkSchemaMigration1 : Migration(28, 29) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // The old table is renamed rather than altered because SQLite cannot change column
        // definitions in place; the copy below moves rows into the new schema.
        database.execSQL("ALTER TABLE bookmarks RENAME TO bookmarks_pre29")
        // The column list must match what Room expects for version 29 exactly, or Room's schema
        // validation fails after migrating.
        database.execSQL("CREATE TABLE `bookmarks` (`id` TEXT NOT NULL, `content_id` TEXT, `content_name` TEXT, `section` TEXT, `title` TEXT, `page` INTEGER, `page_label` TEXT, `note` TEXT, `thumbnail_path` TEXT, `presenter` TEXT, `state` BLOB, `created` INTEGER, `legacy` INTEGER NOT NULL, `pageId` TEXT, `pageAlias` TEXT, `sharingEnabled` INTEGER NOT NULL, `sharingText` TEXT, `sharingUrl` TEXT, `customData` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // Columns are named explicitly on both sides, so the copy does not depend on column order
        // in the old table.
        database.execSQL(
            "INSERT INTO bookmarks(`id`, `content_id`, `content_name`, `section`, `title`, `page`, `page_label`, `note`, `thumbnail_path`, `presenter`, `state`, `created`, `legacy`, `pageId`, `pageAlias`, `sharingEnabled`, `sharingText`, `sharingUrl`, `customData`)" +
                " SELECT `id`, `content_id`, `content_name`, `section`, `title`, `page`, `page_label`, `note`, `thumbnail_path`, `presenter`, `state`, `created`, `legacy`, `pageId`, `pageAlias`, `sharingEnabled`, `sharingText`, `sharingUrl`, `customData` FROM bookmarks_pre29;"
        )
        // Dropped only after the copy, so a failed insert leaves the old data in place.
        database.execSQL("DROP TABLE bookmarks_pre29")
    }
}
