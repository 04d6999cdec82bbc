/*
 * Rebuilds thumbnails into the createTables shape. It renames the old table, creates the new one,
 * copies rows across and drops the old copy, with foreign keys off in between and back on in
 * finally.
 */
package com.raltalor.purple.android.catalog.db

import android.database.SQLException
import androidx.sqlite.db.SupportSQLiteDatabase

object Migration9To10 : DatabaseMigration(9, 10) {
    override fun migrate(database: SupportSQLiteDatabase) {
        try {
            // PRAGMA foreign_keys=off disables foreign key enforcement while the table is rebuilt.
            database.execSQL("PRAGMA foreign_keys=OFF;")
            // Renaming first frees the name, so the IF NOT EXISTS create below actually builds a
            // new table.
            database.execSQL(
                String.format(
                    "ALTER TABLE %s RENAME TO %s;", "thumbnails", "thumbnails_old"
                )
            )
            database.execSQL(
                "CREATE TABLE IF NOT EXISTS thumbnails\n" +
                        "(\n" +
                        "    id TEXT PRIMARY KEY,\n" +
                        "    kind TEXT,\n" +
                        "    url TEXT,\n" +
                        "    issue_id TEXT,\n" +
                        "    publication_id TEXT,\n" +
                        "    FOREIGN KEY (issue_id) REFERENCES issues(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED,\n" +
                        "    FOREIGN KEY (publication_id) REFERENCES publications(id) ON DELETE CASCADE DEFERRABLE INITIALLY DEFERRED\n" +
                        ");"
            )
            // publication_id is not in the column lists, so every copied row holds NULL there.
            database.execSQL(
                "INSERT INTO thumbnails(`id`, `kind`, `url`, `issue_id`)" +
                        " SELECT `id`, `kind`, `url`, `issue_id`" +
                        " FROM thumbnails_old;"
            )
            // Dropped only after the copy has finished, using the shared helper.
            database.execSQL(Helper.dropTableSql("thumbnails_old"))
        } catch (e: SQLException) {
            logger.error(e) { "Error: ${e.message}" }
            // Rethrown so migrate fails instead of returning with a partial rebuild.
            throw RuntimeException(e)
        } finally {
            database.execSQL("PRAGMA foreign_keys=ON;")
        }
    }
}
