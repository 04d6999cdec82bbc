/*
 * Maps one row of the issue_contents table, a content item tied to a full issue, a preview issue
 * or both through two nullable keys. Deleting an issue or preview issue also deletes its content
 * rows by cascade. The two indexes serve the lookups by issueId and previewIssueId and those
 * cascades.
 */
package com.raltalor.purple.android.catalog.db.catalog

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.ForeignKey
import androidx.room.ForeignKey.CASCADE
import androidx.room.Index

/**
 * Represents a piece of content of a [CatalogIssueEntity] or a [CatalogPreviewIssueEntity].
 */
@Entity(
    tableName = "issue_contents",
    foreignKeys = [
        ForeignKey(entity = CatalogIssueEntity::class, parentColumns = ["id"], childColumns = ["issueId"], onDelete = CASCADE),
        ForeignKey(
            entity = CatalogPreviewIssueEntity::class,
            parentColumns = ["id"],
            childColumns = ["previewIssueId"],
            onDelete = CASCADE
        )
    ],
    indices = [Index("issueId"), Index("previewIssueId")]
)
/**
 * A null issueId or previewIssueId is not checked against its parent table, so a row may belong to
 * only one kind of owner.
 */
data class CatalogIssueContentEntity(
    @PrimaryKey @ColumnInfo(name = "id") val contentId: String,
    @ColumnInfo(name = "url") val url: String,
    @ColumnInfo(name = "contentLength") val contentLength: Long,
    @ColumnInfo(name = "type") val type: CatalogIssueContentType,
    @ColumnInfo(name = "issueId") val issueId: String?,
    @ColumnInfo(name = "previewIssueId") val previewIssueId: String?
) {

    companion object
}
