/*
 * Adds number_of_pages to content_bundles; DEFAULT 0 means existing bundles read 0 instead of NULL
 * after the upgrade.
 */
package com.raltalor.purple.android.catalog.db

import androidx.sqlite.db.SupportSQLiteDatabase

object Migration6To7 : DatabaseMigration(6, 7) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            String.format(
                "ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT 0;",
                "content_bundles",
                "number_of_pages"
            )
        )
    }
}
