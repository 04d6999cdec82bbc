package com.raltalor.purple.android.kiosk.purple.model

/**
 * The issue id of a content id ("publicationId/issueId"); an id without publication is returned
 * as it is.
 */
fun getIssueIdFromContentId(contentId: String): String = contentId.substringAfter("/")

/**
 * The publication id of a content id ("publicationId/issueId").
 */
fun String.toPublicationId(): String = ContentIds.publicationIdOf(this)
