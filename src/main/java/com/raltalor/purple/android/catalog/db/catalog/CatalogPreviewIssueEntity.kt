package com.raltalor.purple.android.catalog.db.catalog

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * Defines a preview issue of a purple `Catalog.Issue`.
 */
@Entity(tableName = "CatalogPreviewIssue", primaryKeys = ["previewIssueId"])
data class CatalogPreviewIssueEntity(
    @ColumnInfo(name = "previewIssueId") val id: String,
    @ColumnInfo(name = "version") val version: Int,
    @ColumnInfo(name = "contentLength") val contentLength: Long,
    @ColumnInfo(name = "issueId") val issueId: String,
    @ColumnInfo(name = "publicationId") val publicationId: String
) {

    /**
     * issueId is not declared as a foreign key, so removing an issue leaves its preview row in
     * place.
     */
    companion object
}
