package com.raltalor.purple.android.catalog.db.catalog

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * Defines a purple `Catalog.Publication`.
 */
@Entity(tableName = "CatalogPublication", primaryKeys = ["publicationId"])
data class CatalogPublicationEntity(
    @ColumnInfo(name = "publicationId") val id: String,
    @ColumnInfo(name = "name") val name: String,
    @ColumnInfo(name = "type") val type: PublicationType,
    @ColumnInfo(name = "tocPageLabelsEnabled") val tocPageLabelsEnabled: Boolean,
    @ColumnInfo(name = "tocStyle") val tocStyle: CatalogPublicationTocStyle,
    @ColumnInfo(name = "properties") val properties: Map<String, String>
) {

    /**
     * Empty companion so extension factories can be declared on it.
     */
    companion object
}
