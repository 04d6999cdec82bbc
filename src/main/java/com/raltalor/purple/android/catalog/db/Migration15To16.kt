/*
 * Adds hide_in_native_kiosk to publications for the 15-to-16 step. SQLite accepts a new NOT NULL
 * column only with a non-NULL default, so DEFAULT 0 is required and existing rows get 0.
 */
package com.raltalor.purple.android.catalog.db

import androidx.sqlite.db.SupportSQLiteDatabase

class Migration15To16 private constructor() : DatabaseMigration(15, 16) {

    companion object {
        @JvmField
        val MIGRATION_15_16 = Migration15To16()
    }

    public override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            String.format(
                "ALTER TABLE %s ADD COLUMN %s INTEGER NOT NULL DEFAULT 0;",
                "publications",
                "hide_in_native_kiosk"
            )
        )
    }
}
