/*
 * Holds one catalog issue as loaded from the database and presents it through the kiosk's Issue
 * and ExtendedIssue interfaces. Each interface getter is a one-line mapping onto a stored field or
 * a constant. The content lists are built from issueContents by CatalogMappingKt. The enum,
 * purchase-option set and properties fields are of the types that CatalogJsonConverter turns into
 * strings.
 */
package com.raltalor.purple.android.catalog.db.catalog

import com.raltalor.purple.android.kiosk.purple.model.Asset
import com.raltalor.purple.android.kiosk.purple.model.Chapter
import com.raltalor.purple.android.kiosk.purple.model.ContentIds
import com.raltalor.purple.android.kiosk.purple.model.ExtendedIssue
import com.raltalor.purple.android.kiosk.purple.model.Issue
import com.raltalor.purple.android.catalog.type.IssueType

data class DatabaseCatalogIssue(
    @get:JvmName("id") val id: String,
    @get:JvmName("version") val version: Int,
    val name: String,
    val alias: String?,
    val externalId: String?,
    val type: IssueType,
    val contentLength: Long,
    val publicationDate: Long,
    val isPurchasable: Boolean,
    val isPurchased: Boolean,
    val purchasedBy: Set<CatalogPurchaseOption>,
    val productId: String?,
    val publicationId: String,
    val isComingSoon: Boolean,
    val deleteOnLogout: Boolean,
    val properties: Map<String, String>,
    val publication: DatabaseCatalogPublication,
    val issueContents: List<DatabaseCatalogIssueContent>
) : ExtendedIssue, Issue {

    @Transient
    var cache: DatabaseCatalogPreviewIssue? = null

    /**
     * The content id combines publication and issue id, so the same issue id in two publications stays
     * distinct.
     */
    override fun getContentId(): String = ContentIds.buildKey(publicationId, id)
    override fun getUrl(): String = name
    /**
     * Both content getters are derived from the same issueContents list.
     */
    override fun getAssets(): List<Asset> = CatalogMappingKt.toContentBundles(issueContents)
    override fun getChapters(): List<Chapter> = CatalogMappingKt.toAssets(issueContents)
    /**
     * The published, free and hidden flags are false for every catalog issue, whatever its stored
     * fields hold.
     */
    override fun isPublished(): Boolean = false
    override fun isFree(): Boolean = false
    override fun isHidden(): Boolean = false
    override fun getId(): String = id
    override fun getVersion(): Int = version
    override fun getTitle(): String? = externalId
    override fun getDescription(): String? = alias
    override fun getDescriptor(): DatabaseCatalogPublication = publication
    override fun getTimestamp(): Long = publicationDate
    override fun getAttributes(): Map<String, String> = properties
    override fun getStatus(): String? = productId
    /** Catalog issues are locked for reading until purchased: true means purchased. */
    override fun isLocked(): Boolean = isPurchased
    override fun isDownloaded(): Boolean = isPurchasable
}
