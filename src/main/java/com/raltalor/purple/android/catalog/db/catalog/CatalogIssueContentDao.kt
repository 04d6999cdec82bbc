/*
 * Reads and writes issue-content rows. Inserting comes through the Inserter type it extends, and
 * rows are looked up by the issue or preview issue that owns them. Update and delete match rows by
 * primary key.
 */
package com.raltalor.purple.android.catalog.db.catalog

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import androidx.room.Update
import com.raltalor.purple.android.catalog.db.Inserter

/**
 * Data access object for [CatalogIssueContentEntity].
 */
@Dao
abstract class CatalogIssueContentDao : Inserter<CatalogIssueContentEntity> {

    /**
     * A row whose issueId is null never matches.
     */
    @Query("SELECT * FROM CatalogIssueContent WHERE issueId = :issueId")
    abstract fun findByIssueId(issueId: String): List<CatalogIssueContentEntity>

    @Update
    abstract fun update(entity: CatalogIssueContentEntity)

    /**
     * Returns how many of the given rows were found and removed.
     */
    @Delete
    abstract fun delete(entities: List<@JvmWildcard CatalogIssueContentEntity>): Int

    @Query("SELECT * FROM CatalogIssueContent WHERE previewIssueId = :previewIssueId")
    abstract fun findByPreviewIssueId(previewIssueId: String): List<CatalogIssueContentEntity>
}
