/*
 * Maps one row of preview_issues, a preview tied to an issue and, separately, to a publication.
 * Removing either parent deletes the preview by cascade. Both keys are non-null and indexed, so
 * every preview must point at an existing issue and publication.
 */
package com.raltalor.purple.android.catalog.db.catalog

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.ForeignKey.CASCADE
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Defines a preview issue of a purple `Catalog.Issue`.
 */
@Entity(
    tableName = "preview_issues",
    foreignKeys = [
        ForeignKey(entity = CatalogIssueEntity::class, parentColumns = ["id"], childColumns = ["issueId"], onDelete = CASCADE),
        ForeignKey(entity = CatalogPublicationEntity::class, parentColumns = ["id"], childColumns = ["publicationId"], onDelete = CASCADE)
    ],
    indices = [Index("issueId"), Index("publicationId")]
)
data class CatalogPreviewIssueEntity(
    @PrimaryKey @ColumnInfo(name = "id") val id: String,
    @ColumnInfo(name = "version") val version: Int,
    @ColumnInfo(name = "contentLength") val contentLength: Long,
    @ColumnInfo(name = "issueId") val issueId: String,
    @ColumnInfo(name = "publicationId") val publicationId: String
) {

    companion object
}
