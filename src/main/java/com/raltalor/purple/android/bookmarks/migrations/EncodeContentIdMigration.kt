/*
 * Rewrites every non-blank content_id in bookmarks to the value IssueIdHelper.normalizeIssueId
 * returns for it, matching rows by id. NULL or blank content ids stay as they are.
 */
package com.raltalor.purple.android.bookmarks.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.raltalor.purple.android.kiosk.purple.model.IssueIdHelper

object EncodeContentIdMigration : Migration(27, 28) {

    override fun migrate(database: SupportSQLiteDatabase) {
        database.query("SELECT * FROM bookmarks;").use { cursor ->
            while (cursor.moveToNext()) {
                val bookmarkId = cursor.getString(cursor.getColumnIndexOrThrow("id"))
                var contentId: String? = null
                val contentColumnIndex = cursor.getColumnIndexOrThrow("content_id")
                if (!cursor.isNull(contentColumnIndex)) {
                    contentId = cursor.getString(contentColumnIndex)
                }

                if (!contentId.isNullOrBlank()) {
                    val encodedContentId = IssueIdHelper.normalizeIssueId(contentId)
                    // Because the values are bound as arguments, the normalized id never has to be
                    // quoted inside the SQL text.
                    database.execSQL(
                        "UPDATE bookmarks SET `content_id` = ? WHERE `id` = ?;",
                        arrayOf<Any?>(encodedContentId, bookmarkId)
                    )
                }
            }
        }
    }
}
