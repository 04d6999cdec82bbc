/*
 * Adds the forceContentPageShareEnabled INTEGER column to issues for the 11-to-12 step; rows
 * already stored read 0 from the column default.
 */
package com.raltalor.purple.android.catalog.db

import androidx.sqlite.db.SupportSQLiteDatabase

class Migration11To12 private constructor() : DatabaseMigration(11, 12) {

    companion object {
        @JvmField
        val MIGRATION_11_12: Migration11To12 = Migration11To12()
    }

    public override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            String.format(
                "ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT 0;",
                "issues",
                "forceContentPageShareEnabled"
            )
        )
    }

}
