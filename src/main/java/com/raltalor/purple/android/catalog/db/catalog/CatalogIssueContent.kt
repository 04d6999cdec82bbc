package com.raltalor.purple.android.catalog.db.catalog

import com.raltalor.purple.android.kiosk.purple.model.Asset
import com.raltalor.purple.android.kiosk.purple.model.Chapter

/**
 * Defines a piece of content in a purple `Catalog.Issue`.
 */
data class CatalogIssueContent internal constructor(
    @get:JvmName("id") val id: String,
    val url: String,
    val contentLength: Long
) : Asset, Chapter {
    override fun getId(): String = id
    /** The content's title is its address. */
    override fun getTitle(): String = url
    /** Content carries no date: its timestamp is its length, as for the kiosk's stored content. */
    override fun getTimestamp(): Long = contentLength
}
