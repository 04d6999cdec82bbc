package com.raltalor.purple.android.catalog.db.catalog

import com.raltalor.purple.android.kiosk.purple.model.Asset2
import com.raltalor.purple.android.kiosk.purple.model.ContentIds
import com.raltalor.purple.android.kiosk.purple.model.DatabaseCatalogPreviewIssueContent
import com.raltalor.purple.android.kiosk.purple.model.ExtendedIssue
import com.raltalor.purple.android.kiosk.purple.model.Issue
import com.raltalor.purple.android.kiosk.purple.model.IssueType

/**
 * Issue row joined with its publication and contents, exposed through the Issue interfaces.
 */
data class DatabaseCatalogIssue(
    override val id: String,
    override val version: Int,
    val name: String,
    override val alias: String?,
    override val externalId: String?,
    val type: IssueType,
    override val contentLength: Long,
    override val publicationDate: Long,
    override val isPurchasable: Boolean,
    override val isPurchased: Boolean,
    val purchasedBy: Set<CatalogPurchaseOption>,
    override val productId: String?,
    override val publicationId: String,
    override val isComingSoon: Boolean,
    val deleteOnLogout: Boolean,
    override val properties: Map<String, String>,
    override val publication: DatabaseCatalogPublication,
    val issueContents: List<DatabaseCatalogIssueContent>
) : ExtendedIssue, Issue {

    /**
     * Holds a derived preview object; marked transient so serialization skips it.
     */
    @Transient
    var cache: DatabaseCatalogPreviewIssue? = null

    /**
     * The label combines publication and issue id, so the same issue id in two publications stays
     * distinct.
     */
    override fun getLabel(): String = ContentIds.buildKey(publicationId, id)
    override fun getUrl(): String = name
    override fun getAssets(): List<DatabaseCatalogPreviewIssueContent> = issueContents.toContentBundles()
    override fun getChapters(): List<Asset2> = issueContents.toAssets()
    /**
     * These flags are fixed to false for every catalog issue, whatever the stored row holds.
     */
    override fun isPublished(): Boolean = false
    override fun isFree(): Boolean = false
    override fun isHidden(): Boolean = false
}
