/*
 * Maps one row of the issues table, a single issue belonging to a publication. Deleting the
 * publication deletes its issues by cascade, and publicationId is indexed for that. Purchase state
 * is held in isPurchasable, isPurchased and purchasedBy, while properties holds string key-value
 * pairs.
 */
package com.raltalor.purple.android.catalog.db.catalog

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.ForeignKey.CASCADE
import androidx.room.Index
import androidx.room.PrimaryKey
import com.raltalor.purple.android.catalog.type.IssueType

/**
 * Defines an issue of a purple `Catalog.Publication`.
 */
@Entity(
    tableName = "issues",
    foreignKeys = [ForeignKey(entity = CatalogPublicationEntity::class, parentColumns = ["id"], childColumns = ["publicationId"], onDelete = CASCADE)],
    indices = [Index("publicationId")]
)
/**
 * The defaults describe an issue with no alias, external id or product, and no purchase options or
 * extra properties. Such an issue is not for sale but already owned. Because deleteOnLogout
 * defaults to false, it is kept across logout and listed by getAll and loadAll in CatalogIssueDao.
 */
data class CatalogIssueEntity(
    @PrimaryKey @ColumnInfo(name = "id") val issueId: String,
    @ColumnInfo(name = "version") val version: Int,
    @ColumnInfo(name = "name") val name: String,
    @ColumnInfo(name = "alias") val alias: String? = null,
    @ColumnInfo(name = "externalId") val externalId: String? = null,
    @ColumnInfo(name = "type") val type: IssueType,
    @ColumnInfo(name = "contentLength") val contentLength: Long,
    @ColumnInfo(name = "publicationDate") val publicationDate: Long,
    @ColumnInfo(name = "productId") val productId: String? = null,
    @ColumnInfo(name = "isPurchasable") val isPurchasable: Boolean = false,
    @ColumnInfo(name = "isPurchased") val isPurchased: Boolean = true,
    @ColumnInfo(name = "purchasedBy") val purchasedBy: Set<CatalogPurchaseOption> = setOf(),
    @ColumnInfo(name = "isComingSoon") val isComingSoon: Boolean = false,
    @ColumnInfo(name = "deleteOnLogout") val deleteOnLogout: Boolean = false,
    @ColumnInfo(name = "properties") val properties: Map<String, String> = mapOf(),
    @ColumnInfo(name = "publicationId") val publicationId: String
) {

    companion object
}
