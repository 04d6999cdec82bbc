/*
 * Room migration from schema 4 to 5 for the packages table, backing ContentPackage.failureCause.
 * ContentDatabase.create lists it between Migration3To4 and Migration5To6, and Room runs them in
 * that order.
 */
package com.raltalor.purple.android.content.manager.database

import androidx.annotation.VisibleForTesting
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.raltalor.purple.android.preferences.TableSchema

@VisibleForTesting
internal object Migration4To5 : Migration(4, 5) {

    /**
     * Adds a nullable failureCause column to packages for schema version 5.
     */
    override fun migrate(database: SupportSQLiteDatabase) {
        // TableSchema is given the table name and the new column, and is applied to the database
        // that Room supplies.
        TableSchema
            .forTable("packages")
            .addColumn("failureCause", "TEXT")
            .rebuild(database)
    }
}
