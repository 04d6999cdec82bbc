package com.raltalor.purple.android.kiosk.purple.model

/**
 * Builds and parses composite content identifiers.
 *
 * - [buildKey] creates the composite `publicationId/issueId`.
 * - [publicationIdOf] extracts the publication id from a composite key produced by [buildKey].
 *
 * Using [String.substringBefore] on the first `/` keeps the parsing total: any input ID without
 * a separator is returned as-is.
 */
object ContentIds {

    @JvmStatic
    fun buildKey(publicationId: String, issueId: String): String = "$publicationId/$issueId"

    @JvmStatic
    fun publicationIdOf(contentId: String): String = contentId.substringBefore("/")
}
