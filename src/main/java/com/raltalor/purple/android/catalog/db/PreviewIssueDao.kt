package com.raltalor.purple.android.catalog.db

import com.raltalor.purple.android.kiosk.purple.model.catalog.ContentBundle2

/**
 * DAO for preview issues; finders return empty lists when nothing matches.
 */
abstract class PreviewIssueDao : Inserter<ContentBundle2?> {
    abstract fun findByIssueId(issueId: String?): MutableList<ContentBundle2>

    abstract fun findByPreviewIssueId(previewIssueId: String?): MutableList<ContentBundle2>
}
