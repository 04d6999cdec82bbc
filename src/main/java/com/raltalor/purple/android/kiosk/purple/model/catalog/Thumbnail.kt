package com.raltalor.purple.android.kiosk.purple.model.catalog

/**
 * One thumbnail URL of a kind (row of `thumbnails`), owned by an issue or a publication.
 */
data class Thumbnail(
    val id: String?,
    val kind: String?,
    val url: String?,
    val issueId: String? = null,
    val publicationId: String? = null
) : Entity()
