/*
 * Adds external_id to issues; VARCHAR gets TEXT affinity in SQLite, and rows already present read
 * NULL there.
 */
package com.raltalor.purple.android.catalog.db

import androidx.sqlite.db.SupportSQLiteDatabase

object Migration3To4 : DatabaseMigration(3, 4) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            String.format(
                "ALTER TABLE %s ADD COLUMN %s VARCHAR;", "issues", "external_id"
            )
        )
    }
}
