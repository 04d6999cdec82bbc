package com.raltalor.purple.android.catalog.db.catalog

import androidx.room.ColumnInfo
import androidx.room.Entity
import com.raltalor.purple.android.kiosk.purple.model.IssueType

/**
 * Defines an issue of a purple `Catalog.Publication`.
 */
@Entity(tableName = "CatalogIssue", primaryKeys = ["issueId"])
data class CatalogIssueEntity(
    @ColumnInfo(name = "issueId") val id: String,
    @ColumnInfo(name = "version") val version: Int,
    @ColumnInfo(name = "name") val name: String,
    @ColumnInfo(name = "alias") val alias: String? = null,
    @ColumnInfo(name = "externalId") val externalId: String? = null,
    @ColumnInfo(name = "type") val type: IssueType,
    @ColumnInfo(name = "contentLength") val contentLength: Long,
    @ColumnInfo(name = "publicationDate") val publicationDate: Long,
    @ColumnInfo(name = "productId") val productId: String? = null,
    @ColumnInfo(name = "purchasable") val isPurchasable: Boolean = false,
    @ColumnInfo(name = "purchased") val isPurchased: Boolean = true,
    @ColumnInfo(name = "purchasedBy") val purchasedBy: Set<CatalogPurchaseOption> = setOf(),
    @ColumnInfo(name = "comingSoon") val isComingSoon: Boolean = false,
    @ColumnInfo(name = "deleteOnLogout") val deleteOnLogout: Boolean = false,
    @ColumnInfo(name = "properties") val properties: Map<String, String> = mapOf(),
    @ColumnInfo(name = "publicationId") val publicationId: String
) {

    /**
     * Empty companion so extension factories can be declared on it.
     */
    companion object
}
