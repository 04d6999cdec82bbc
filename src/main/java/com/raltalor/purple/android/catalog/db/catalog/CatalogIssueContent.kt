package com.raltalor.purple.android.catalog.db.catalog

import com.raltalor.purple.android.kiosk.purple.model.Asset
import com.raltalor.purple.android.kiosk.purple.model.Chapter

/**
 * Defines a piece of content in a purple `Catalog.Issue`.
 */
data class CatalogIssueContent internal constructor(
    override val id: String,
    override val url: String,
    override val contentLength: Long
) : Asset, Chapter
