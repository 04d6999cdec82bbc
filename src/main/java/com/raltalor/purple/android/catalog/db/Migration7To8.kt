/*
 * Adds a nullable TEXT alias column to issues; rows already present read NULL there until written.
 */
package com.raltalor.purple.android.catalog.db

import androidx.sqlite.db.SupportSQLiteDatabase

object Migration7To8 : DatabaseMigration(7, 8) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            String.format(
                "ALTER TABLE %s ADD COLUMN %s TEXT;",
                "issues",
                "alias"
            )
        )
    }
}
