/*
 * Abstract data-access class for ContentBundle rows, inserted through Inserter and listed by issue
 * id or by preview issue id.
 */
package com.raltalor.purple.android.catalog.db

import com.raltalor.purple.android.kiosk.purple.model.catalog.ContentBundle

abstract class PreviewIssueDao : Inserter<ContentBundle?> {
    abstract fun findByIssueId(issueId: String?): MutableList<ContentBundle>

    abstract fun findByPreviewIssueId(previewIssueId: String?): MutableList<ContentBundle>
}
