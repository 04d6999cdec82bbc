/*
 * Abstract data-access class for Property rows: inserts, updates, and lists by issue id or
 * publication id, with each list result nullable.
 */
package com.raltalor.purple.android.catalog.db

import com.raltalor.purple.android.kiosk.purple.model.catalog.Property

abstract class ThumbnailDao : Inserter<Property?> {
    abstract fun findByIssueId(issueId: String?): MutableList<Property>?

    abstract fun findByPublicationId(publicationId: String?): MutableList<Property>?

    abstract fun update(property: Property?)
}
