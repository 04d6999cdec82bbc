/*
 * Adds the toc_settings table, with one row per publication keyed by publication_id and removed
 * with its publication by cascade. The statement matches the one in createTables, and IF NOT
 * EXISTS makes it a no-op when the table already exists.
 */
package com.raltalor.purple.android.catalog.db

import androidx.sqlite.db.SupportSQLiteDatabase

object Migration8To9 : DatabaseMigration(8, 9) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS toc_settings\n" +
                    "(\n" +
                    "    publication_id TEXT PRIMARY KEY,\n" +
                    "    page_labels_enabled INTEGER,\n" +
                    "    style TEXT,\n" +
                    "    FOREIGN KEY (publication_id) REFERENCES publications(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED\n" +
                    ");"
        )
    }
}
