/*
 * Adds an INTEGER sort_index to issues, preview_issues, promo_contents, subscriptions and
 * publications, and copies each row's existing `index` value into it, so a row with index 3 gets
 * sort_index 3. All five ALTERs run before the UPDATEs, which need the new column. Each table must
 * already have an `index` column.
 */
package com.raltalor.purple.android.catalog.db

import androidx.sqlite.db.SupportSQLiteDatabase

object Migration5To6 : DatabaseMigration(5, 6) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            String.format(
                "ALTER TABLE %s ADD COLUMN %s INTEGER;", "issues", "sort_index"
            )
        )
        database.execSQL(
            String.format(
                "ALTER TABLE %s ADD COLUMN %s INTEGER;", "preview_issues", "sort_index"
            )
        )
        database.execSQL(
            String.format(
                "ALTER TABLE %s ADD COLUMN %s INTEGER;", "promo_contents", "sort_index"
            )
        )
        database.execSQL(
            String.format(
                "ALTER TABLE %s ADD COLUMN %s INTEGER;", "subscriptions", "sort_index"
            )
        )
        database.execSQL(
            String.format(
                "ALTER TABLE %s ADD COLUMN %s INTEGER;", "publications", "sort_index"
            )
        )

        // index is an SQL keyword, so the source column is backtick-quoted; the old column stays
        // in place, since nothing here drops it.
        database.execSQL(
            String.format(
                "UPDATE %s SET %s = `index`",
                "issues", "sort_index"
            )
        )
        database.execSQL(
            String.format(
                "UPDATE %s SET %s = `index`",
                "preview_issues", "sort_index"
            )
        )
        database.execSQL(
            String.format(
                "UPDATE %s SET %s = `index`",
                "promo_contents", "sort_index"
            )
        )
        database.execSQL(
            String.format(
                "UPDATE %s SET %s = `index`",
                "subscriptions", "sort_index"
            )
        )
        database.execSQL(
            String.format(
                "UPDATE %s SET %s = `index`",
                "publications", "sort_index"
            )
        )
    }
}
