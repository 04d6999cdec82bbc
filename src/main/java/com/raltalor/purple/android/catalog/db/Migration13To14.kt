/*
 * Logs a debug message, then adds content_share_icon_disabled to issues as INTEGER with default 0,
 * so existing rows read 0.
 */
package com.raltalor.purple.android.catalog.db

import androidx.sqlite.db.SupportSQLiteDatabase

class Migration13To14 private constructor() : DatabaseMigration(13, 14) {

    companion object {
        @JvmField
        val MIGRATION_13_14: Migration13To14 = Migration13To14()
    }

    public override fun migrate(database: SupportSQLiteDatabase) {
        // The lambda itself is passed, not its string.
        logger.debug(ContentShareIconLogMessage)

        database.execSQL(
            String.format(
                "ALTER TABLE %s ADD COLUMN %s INTEGER DEFAULT 0;",
                "issues",
                "content_share_icon_disabled"
            )
        )
    }
}
