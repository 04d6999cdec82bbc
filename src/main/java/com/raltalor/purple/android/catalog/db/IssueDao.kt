/*
 * Abstract data-access class for IssueContentRecord rows: inserts through Inserter, updates a
 * record, and lists the records matching an issue id or a preview issue id.
 */
package com.raltalor.purple.android.catalog.db

import com.raltalor.purple.android.kiosk.purple.model.catalog.IssueContentRecord

abstract class IssueDao : Inserter<IssueContentRecord?> {
    abstract fun findByIssueId(issueId: String?): MutableList<IssueContentRecord>

    abstract fun findByPreviewIssueId(previewIssueId: String?): MutableList<IssueContentRecord>

    abstract fun update(record: IssueContentRecord?)
}
