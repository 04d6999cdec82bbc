/*
 * Maps one row of the publications table, the parent of issues and preview issues. Removing a
 * publication cascades to both, and CatalogPublicationDao.deleteOrphans removes publications that
 * neither references.
 */
package com.raltalor.purple.android.catalog.db.catalog

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Defines a purple `Catalog.Publication`.
 */
@Entity(tableName = "publications")
data class CatalogPublicationEntity(
    @PrimaryKey @ColumnInfo(name = "id") val publicationId: String,
    @ColumnInfo(name = "name") val name: String,
    @ColumnInfo(name = "type") val type: PublicationType,
    @ColumnInfo(name = "tocPageLabelsEnabled") val isTocPageLabelsEnabled: Boolean,
    @ColumnInfo(name = "tocStyle") val tocStyle: CatalogPublicationTocStyle,
    @ColumnInfo(name = "properties") val properties: Map<String, String>
) {

    companion object
}
