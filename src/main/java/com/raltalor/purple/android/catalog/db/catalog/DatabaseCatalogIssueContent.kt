/*
 * One content item of a catalog issue, linked by nullable issue and preview-issue ids.
 */
package com.raltalor.purple.android.catalog.db.catalog

data class DatabaseCatalogIssueContent(
    val id: String,
    val url: String,
    val contentLength: Long,
    val type: CatalogIssueContentType,
    val issueId: String?,
    val previewIssueId: String?
)
