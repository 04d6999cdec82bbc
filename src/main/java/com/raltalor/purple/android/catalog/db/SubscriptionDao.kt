package com.raltalor.purple.android.catalog.db

import com.raltalor.purple.android.kiosk.purple.model.catalog.PreviewIssue

/**
 * DAO for subscriptions; findById returns null when no row has that id.
 */
abstract class SubscriptionDao : Inserter<PreviewIssue?> {
    abstract fun findById(id: String?): PreviewIssue?
}
