/*
 * Renames two stored presenter values in place: ChannelPresenter becomes ChannelContentPresenter
 * and StorytellingPresenter becomes KioskContentPresenter. Rows with any other presenter keep it.
 */
package com.raltalor.purple.android.bookmarks.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Updates presenter name in bookmarks database.
 */
object PresenterNameMigration : Migration(21, 22) {

    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("UPDATE bookmarks SET presenter = 'ChannelContentPresenter' WHERE presenter = 'ChannelPresenter'")
        db.execSQL("UPDATE bookmarks SET presenter = 'KioskContentPresenter' WHERE presenter = 'StorytellingPresenter'")
    }
}
