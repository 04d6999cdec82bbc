/*
 * Rebuilds issues, preview_issues and promo_contents without the filtered_by_tags column through
 * TableSchema, with foreign-key enforcement switched off around the rebuilds.
 */
package com.raltalor.purple.android.catalog.db

import android.database.SQLException
import com.raltalor.purple.android.preferences.TableSchema
import androidx.sqlite.db.SupportSQLiteDatabase

class Migration14To15 private constructor() : DatabaseMigration(14, 15) {

    companion object {
        @JvmField
        val MIGRATION_14_15 = Migration14To15()
    }

    public override fun migrate(database: SupportSQLiteDatabase) {
        try {
            database.execSQL("PRAGMA foreign_keys=OFF;")

            TableSchema.run {
                // For each table, excludeColumn is applied to the object returned by forTable
                // before rebuild is called on it.
                forTable("issues").apply {
                    excludeColumn("filtered_by_tags")
                    rebuild(database)
                }
                forTable("preview_issues").apply {
                    excludeColumn("filtered_by_tags")
                    rebuild(database)
                }
                forTable("promo_contents").apply {
                    excludeColumn("filtered_by_tags")
                    rebuild(database)
                }
            }
        } catch (e: SQLException) {
            // An SQLException is logged together with its message and then rethrown unchecked, so
            // the caller sees the migration fail.
            logger.error(e, SqlErrorLogMessage(e))
            throw RuntimeException(e)
        } finally {
            // This runs on success and on any exception, so enforcement is switched back on either
            // way.
            database.execSQL("PRAGMA foreign_keys=ON;")
        }
    }
}
