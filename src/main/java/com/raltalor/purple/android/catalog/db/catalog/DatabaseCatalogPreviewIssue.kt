/*
 * Adapts a preview issue row, read together with its relations, to the kiosk model's Issue
 * interface. Each getter answers from the preview's own columns, from the joined issue or
 * publication, or with a fixed value.
 */
package com.raltalor.purple.android.catalog.db.catalog

import com.raltalor.purple.android.kiosk.purple.model.Asset
import com.raltalor.purple.android.kiosk.purple.model.Chapter
import com.raltalor.purple.android.kiosk.purple.model.ContentIds
import com.raltalor.purple.android.kiosk.purple.model.Issue

/**
 * Preview issue row joined with its publication, its full issue and its contents. A preview is
 * hidden, never free and never published; it takes its date from its issue.
 */
data class DatabaseCatalogPreviewIssue(
    @get:JvmName("id") val id: String,
    @get:JvmName("version") val version: Int,
    val contentLength: Long,
    val issueId: String,
    val publicationId: String,
    val publication: DatabaseCatalogPublication,
    val issue: DatabaseCatalogIssue,
    val contents: List<DatabaseCatalogIssueContent>
) : Issue {
    override fun getId(): String = id
    override fun getVersion(): Int = version
    /**
     * The content id is built from publicationId and this row's own id rather than from issueId.
     */
    override fun getContentId(): String = ContentIds.buildKey(publicationId, id)
    override fun getTitle(): String? = null
    override fun getDescription(): String? = null
    /**
     * The URL comes from the joined issue's name column; nothing stored on the preview row is
     * used.
     */
    override fun getUrl(): String = issue.name
    override fun getDescriptor(): DatabaseCatalogPublication = publication
    override fun getAssets(): List<Asset> = CatalogMappingKt.toContentBundles(contents)
    override fun getChapters(): List<Chapter> = CatalogMappingKt.toAssets(contents)
    override fun isFree(): Boolean = false
    override fun isHidden(): Boolean = true
    override fun isPublished(): Boolean = false
    /**
     * The timestamp comes from the joined issue because preview rows have no publication date
     * column.
     */
    override fun getTimestamp(): Long = issue.publicationDate
    override fun getAttributes(): Map<String, String> = emptyMap()
}
