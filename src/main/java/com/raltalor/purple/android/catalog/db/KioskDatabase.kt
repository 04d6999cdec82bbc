/*
 * Abstract RoomDatabase exposing one DAO per catalog area as abstract properties; the internal
 * constructor limits subclassing to this module, and the companion supplies a logger.
 */
package com.raltalor.purple.android.catalog.db

import androidx.room.RoomDatabase
import mu.KLogging

abstract class KioskDatabase internal constructor() : RoomDatabase() {
    abstract val publicationDao: PublicationDao
    abstract val issueDao: IssueDao
    abstract val previewIssueDao: PreviewIssueDao
    abstract val subscriptionDao: SubscriptionDao
    abstract val propertyDao: PropertyDao
    abstract val thumbnailDao: ThumbnailDao
    abstract val tocSettingsDao: PublicationDao2

    companion object : KLogging()
}
