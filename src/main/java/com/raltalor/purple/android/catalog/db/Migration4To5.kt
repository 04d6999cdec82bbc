/*
 * Adds an INTEGER publication_date column to issues, preview_issues and promo_contents, then fills
 * it from each row's existing pub_date text as epoch milliseconds. The three ALTERs must run
 * before the UPDATEs that write the new column.
 */
package com.raltalor.purple.android.catalog.db

import androidx.sqlite.db.SupportSQLiteDatabase

object Migration4To5 : DatabaseMigration(4, 5) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL(
            String.format(
                "ALTER TABLE %s ADD COLUMN %s INTEGER;",
                "issues",
                "publication_date"
            )
        )
        database.execSQL(
            String.format(
                "ALTER TABLE %s ADD COLUMN %s INTEGER;",
                "preview_issues",
                "publication_date"
            )
        )
        database.execSQL(
            String.format(
                "ALTER TABLE %s ADD COLUMN %s INTEGER;",
                "promo_contents",
                "publication_date"
            )
        )

        // %1$s reuses the one table argument in every slot, and %% leaves a literal %s for
        // strftime, which returns Unix seconds that are then scaled to milliseconds: a pub_date 90
        // seconds past the epoch becomes 90000. The subquery matches each row to itself by id, and
        // a NULL or unparseable pub_date yields NULL.
        database.execSQL(
            String.format(
                "UPDATE %1\$s SET publication_date = (SELECT strftime('%%s', pub_date)*1000 FROM %1\$s AS i WHERE %1\$s.id = i.id)",
                "issues"
            )
        )

        database.execSQL(
            String.format(
                "UPDATE %1\$s SET publication_date = (SELECT strftime('%%s', pub_date)*1000 FROM %1\$s AS i WHERE %1\$s.id = i.id)",
                "preview_issues"
            )
        )

        database.execSQL(
            String.format(
                "UPDATE %1\$s SET publication_date = (SELECT strftime('%%s', pub_date)*1000 FROM %1\$s AS i WHERE %1\$s.id = i.id)",
                "promo_contents"
            )
        )
    }
}
