/*
 * Exposes a publication row as a NamedEntity. The id and name come straight from its columns, and
 * its properties map serves as the attributes.
 */
package com.raltalor.purple.android.catalog.db.catalog

import com.raltalor.purple.android.kiosk.purple.model.NamedEntity

/**
 * Publication row as read with its issues, the descriptor of a [DatabaseCatalogIssue].
 */
data class DatabaseCatalogPublication(
    @get:JvmName("id") val id: String,
    @get:JvmName("name") val name: String,
    val type: PublicationType,
    val tocPageLabelsEnabled: Boolean,
    val tocStyle: CatalogPublicationTocStyle,
    val properties: Map<String, String>
) : NamedEntity {
    override fun getId(): String = id
    override fun getName(): String = name
    override fun getAttributes(): Map<String, String> = properties
}
