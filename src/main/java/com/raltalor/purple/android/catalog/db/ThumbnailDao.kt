package com.raltalor.purple.android.catalog.db

import com.raltalor.purple.android.kiosk.purple.model.catalog.Property2

/**
 * DAO for thumbnails, looked up by owning issue or publication.
 */
abstract class ThumbnailDao : Inserter<Property2?> {
    abstract fun findByIssueId(issueId: String?): MutableList<Property2?>?

    abstract fun findByPublicationId(publicationId: String?): MutableList<Property2?>?
}
