/*
 * Adds a locked column to issues; SQLite gives the SMALLINT type INTEGER affinity, and existing
 * rows read NULL.
 */
package com.raltalor.purple.android.catalog.db

import androidx.sqlite.db.SupportSQLiteDatabase

object Migration2To3 : DatabaseMigration(2, 3) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            String.format(
                "ALTER TABLE %s ADD COLUMN %s SMALLINT;", "issues", "locked"
            )
        )
    }
}
