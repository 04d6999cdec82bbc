/*
 * Takes the schema from version 12 straight to 20. It renames bookmarks and states to _old tables,
 * creates new tables with new column names, and copies the rows across with their ids. Foreign-key
 * checks are off during the copy and come back on in finally, and an SQLException is rethrown
 * unchecked.
 */
package com.raltalor.purple.android.bookmarks.migrations

import android.database.SQLException
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Recreates the bookmarks and states tables with renamed columns and copies all existing rows
 * into them by hand.
 */
object RebuildBookmarksAndStatesMigration : Migration(12, 20) {

    override fun migrate(db: SupportSQLiteDatabase) {
        try {
            db.execSQL("PRAGMA foreign_keys=OFF;")

            db.execSQL("ALTER TABLE bookmarks RENAME TO bookmarks_old;")
            db.execSQL(
                "CREATE TABLE `bookmarks` " +
                    "(`content_id` VARCHAR " +
                    ", `content_name` VARCHAR " +
                    ", `id` INTEGER PRIMARY KEY AUTOINCREMENT " +
                    ", `note` VARCHAR " +
                    ", `page` INTEGER " +
                    ", `page_label` VARCHAR " +
                    ", `presenter` VARCHAR " +
                    ", `section` VARCHAR " +
                    ", `thumbnail_path` VARCHAR " +
                    ", `title` VARCHAR );"
            )
            // The columns map as follows: bookmarkId to id, issueId to content_id, issueName to
            // content_name, title to section, subtitle to title and thumbnail to thumbnail_path.
            // presenter has no source column, so it stays NULL.
            db.execSQL(
                "INSERT INTO bookmarks(`id`, `content_id`, `content_name`, `section`, `title`, `page`, `page_label`, `note`, `thumbnail_path`) " +
                    "SELECT `bookmarkId`, `issueId`, `issueName`, `title`, `subtitle`, `page`, `page_label`, `note`, `thumbnail` " +
                    "FROM bookmarks_old;"
            )

            // States are rebuilt after bookmarks, so the new REFERENCES bookmarks(id) clause names
            // the rebuilt table. The bookmark_id values copied from bookmarkId match the ids the
            // bookmarks copy kept.
            db.execSQL("ALTER TABLE states RENAME TO states_old;")
            db.execSQL(
                "CREATE TABLE `states` " +
                    "(`bookmark_id` bookmark_id INTEGER NOT NULL REFERENCES bookmarks(id) ON DELETE CASCADE " +
                    ", `id` INTEGER PRIMARY KEY AUTOINCREMENT " +
                    ", `state_name` VARCHAR NOT NULL " +
                    ", `state_value` VARCHAR NOT NULL );"
            )
            db.execSQL(
                "INSERT INTO states(`id`, `state_name`, `state_value`, `bookmark_id`) " +
                    "SELECT `stateId`, `state_name`, `state_value`, `bookmarkId` " +
                    "FROM states_old;"
            )
        } catch (e: SQLException) {
            throw RuntimeException(e)
        } finally {
            db.execSQL("PRAGMA foreign_keys=ON;")
        }
    }
}
