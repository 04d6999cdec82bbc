/*
 * Takes a version 1 database straight to 10 by dropping the catalog tables and recreating them
 * with createTables, so catalog rows stored before the upgrade are discarded.
 */
package com.raltalor.purple.android.catalog.db

import androidx.sqlite.db.SupportSQLiteDatabase

object Migration1To10 : DatabaseMigration(1, 10) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // Each table is dropped before any table it references, which leaves publications for
        // last.
        database.execSQL(Helper.dropTableSql("thumbnails"))
        database.execSQL(Helper.dropTableSql("properties"))
        database.execSQL(Helper.dropTableSql("content_bundles"))
        database.execSQL(Helper.dropTableSql("assets"))
        database.execSQL(Helper.dropTableSql("promo_contents"))
        database.execSQL(Helper.dropTableSql("subscriptions"))
        database.execSQL(Helper.dropTableSql("preview_issues"))
        database.execSQL(Helper.dropTableSql("issues"))
        database.execSQL(Helper.dropTableSql("publications"))

        Helper.createTables(database)
    }
}
