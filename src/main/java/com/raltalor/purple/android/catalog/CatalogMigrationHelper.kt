package com.raltalor.purple.android.catalog

import android.app.Application
import androidx.room.Room
import com.raltalor.purple.android.catalog.db.KioskDatabase
import com.raltalor.purple.android.catalog.db.Migration1To10
import com.raltalor.purple.android.catalog.db.Migration2To3
import com.raltalor.purple.android.catalog.db.Migration3To4
import com.raltalor.purple.android.catalog.db.Migration4To5
import com.raltalor.purple.android.catalog.db.Migration5To6
import com.raltalor.purple.android.catalog.db.Migration6To7
import com.raltalor.purple.android.catalog.db.Migration7To8
import com.raltalor.purple.android.catalog.db.Migration8To9
import com.raltalor.purple.android.catalog.db.Migration9To10
import com.raltalor.purple.android.catalog.db.Migration10To11
import com.raltalor.purple.android.catalog.db.Migration11To12
import com.raltalor.purple.android.catalog.db.Migration12To13
import com.raltalor.purple.android.catalog.db.Migration13To14
import com.raltalor.purple.android.catalog.db.Migration14To15
import com.raltalor.purple.android.catalog.db.Migration15To16
import com.raltalor.purple.android.catalog.db.Migration16To17
import com.raltalor.purple.android.catalog.db.catalog.CatalogDatabase
import com.raltalor.purple.android.catalog.db.catalog.CatalogIssueContentEntity
import com.raltalor.purple.android.catalog.db.catalog.CatalogIssueContentType
import com.raltalor.purple.android.catalog.db.catalog.CatalogIssueEntity
import com.raltalor.purple.android.catalog.db.catalog.CatalogPreviewIssueEntity
import com.raltalor.purple.android.catalog.db.catalog.CatalogPublicationEntity
import com.raltalor.purple.android.catalog.db.catalog.CatalogPublicationTocStyle
import com.raltalor.purple.android.catalog.db.catalog.PublicationType
import com.raltalor.purple.android.kiosk.KioskRepository
import com.raltalor.purple.android.kiosk.purple.model.IssueIdHelper
import com.raltalor.purple.android.catalog.type.IssueType
import com.raltalor.purple.android.kiosk.purple.model.catalog.IssueContentRecord
import com.raltalor.purple.android.kiosk.purple.model.catalog.TocSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CatalogMigrationHelper(
    application: Application,
    private val issueContentManager: KioskRepository,
    private val catalogDatabase: CatalogDatabase,
    private val kioskDatabase: KioskDatabase = Room.databaseBuilder(application, KioskDatabase::class.java, "kiosk.db")
        .addMigrations(
            Migration1To10,
            Migration2To3,
            Migration3To4,
            Migration4To5,
            Migration5To6,
            Migration6To7,
            Migration7To8,
            Migration8To9,
            Migration9To10,
            Migration10To11.MIGRATION_10_11,
            Migration11To12.MIGRATION_11_12,
            Migration12To13.MIGRATION_12_13,
            Migration13To14.MIGRATION_13_14,
            Migration14To15.MIGRATION_14_15,
            Migration15To16.MIGRATION_15_16,
            Migration16To17
        )
        .build()
) {
    /**
     * Copies catalog data from the kiosk database into the catalog database, restricted to issues
     * that have files on disk. Runs on the IO dispatcher because every DAO call here blocks.
     */
    suspend fun doMigration() {
        withContext(Dispatchers.IO) {
            val issueFiles = issueContentManager.getIssueFiles()
            // With no issue files there is nothing to migrate, and the catalog database is left
            // untouched.
            if (issueFiles.isEmpty()) {
                return@withContext
            }

            // retrieve all data
            val publicationDao = kioskDatabase.getPublicationDao()
            val issueDao = kioskDatabase.getIssueDao()
            val previewIssueDao = kioskDatabase.getPreviewIssueDao()
            val propertyDao = kioskDatabase.getPropertyDao()
            val subscriptionDao = kioskDatabase.getSubscriptionDao()
            val thumbnailDao = kioskDatabase.getThumbnailDao()
            val tocSettingsDao = kioskDatabase.getTocSettingsDao()

            // Ids are normalized so that file ids and database ids match when looked up.
            val issueIds = issueFiles.map { IssueIdHelper.normalizeIssueId(it.id) }
            // Issue files without a matching publication row are dropped silently; they produce no
            // issue, thumbnails or assets in the catalog.
            val issues = issueIds.mapNotNull { issueId -> publicationDao.findById(issueId) }
            val thumbnails = issues.associate {
                it.id to thumbnailDao.findByIssueId(it.id)
            }
            // Regular issue records and preview issue records found under the same issue id are
            // merged into one asset list.
            val assetsByIssueId = issues.associate {
                it.id to issueDao.findByIssueId(it.id) + previewIssueDao.findByIssueId(it.id)
            }
            val subscriptions = issueIds.mapNotNull { issueId -> subscriptionDao.findById(issueId) }
            // Keyed by issue id, but the lookups are by preview issue id and the map is later read
            // with subscription.id, so only subscriptions whose id equals a migrated issue id get
            // assets here; any other subscription ends up with no migrated assets.
            val assetsBySubscriptionId = issues.associate {
                it.id to issueDao.findByPreviewIssueId(it.id) + previewIssueDao.findByPreviewIssueId(it.id)
            }
            // Properties are needed for publications reached through issues and through
            // subscriptions; distinct() stops a publication shared by several issues from being
            // looked up and inserted twice.
            val publicationIds = (issues.map { it.publicationId } + subscriptions.map { it.publicationId }).distinct()
            val properties = publicationIds.mapNotNull { publicationId -> propertyDao.findById(publicationId) }
            val channelProperties = properties.associate {
                it.id to thumbnailDao.findByPublicationId(it.id)
            }
            val tocSettings = properties.associate {
                // A publication without stored TOC settings gets defaults, so every property id
                // has an entry in this map.
                it.id to (tocSettingsDao.findById(it.id) ?: TocSettings(it.id))
            }

            // migrate all data to new database
            catalogDatabase.runInTransaction {
                // Filled while inserting publications and read when deriving each issue's type, so
                // publications must be migrated before issues.
                val migratedPublications = mutableMapOf<String, CatalogPublicationEntity>()
                catalogDatabase.getPublicationDao().run {
                    properties.forEach { publication ->
                        val migratedPublication = CatalogPublicationEntity(
                            publication.id,
                            publication.name,
                            if (channelProperties[publication.id].orEmpty()
                                    .any { it.name == "channel" && it.value == "true" }
                            ) {
                                PublicationType.CHANNEL
                            } else {
                                PublicationType.KIOSK
                            },
                            tocSettings[publication.id]?.isPageLabelsEnabled ?: true,
                            when (tocSettings[publication.id]?.tocStyle) {
                                // A missing style maps to SMALL, matching the null fallback used
                                // for page labels just above.
                                null, com.raltalor.purple.android.kiosk.purple.model.TocStyle.SMALL -> CatalogPublicationTocStyle.SMALL
                                com.raltalor.purple.android.kiosk.purple.model.TocStyle.LARGE -> CatalogPublicationTocStyle.LARGE
                            },
                            channelProperties[publication.id].orEmpty().associate { it.name to it.value }
                        )
                        insert(migratedPublication)
                        migratedPublications[publication.id] = migratedPublication
                    }
                }
                catalogDatabase.getIssueDao().run {
                    catalogDatabase.getIssueContentDao().run { 
                        issues.forEach { issue ->
                            val migratedIssue = CatalogIssueEntity(
                                issue.id,
                                issue.version,
                                issue.name,
                                issue.alias,
                                issue.externalId,
                                when (migratedPublications[issue.publicationId]?.type) {
                                    PublicationType.CHANNEL -> IssueType.ARTICLE
                                    else -> IssueType.ISSUE
                                },
                                issue.contentLength,
                                issue.publicationDate,
                                issue.productId,
                                issue.isPurchasable,
                                false,
                                emptySet(),
                                issue.isComingSoon,
                                issue.isDeleteOnLogout,
                                thumbnails[issue.id].orEmpty().associate { it.name to it.value },
                                issue.publicationId
                            )
                            insert(migratedIssue)
                            assetsByIssueId[issue.id].orEmpty().forEach { asset ->
                                val migratedAsset = CatalogIssueContentEntity(
                                    asset.id,
                                    asset.title,
                                    asset.timestamp,
                                    when (asset) {
                                        is IssueContentRecord -> CatalogIssueContentType.ASSET
                                        else -> CatalogIssueContentType.CONTENT_BUNDLE
                                    },
                                    migratedIssue.id,
                                    null
                                )
                                insert(migratedAsset)
                            }
                        }
                    }
                }
                catalogDatabase.getPreviewIssueDao().run {
                    catalogDatabase.getIssueContentDao().run {
                        subscriptions.forEach { subscription ->
                            val migratedSubscription = CatalogPreviewIssueEntity(
                                subscription.id,
                                subscription.version,
                                subscription.contentLength,
                                subscription.issueId.orEmpty(),
                                subscription.publicationId
                            )
                            insert(migratedSubscription)
                            // A subscription id missing from the map yields an empty asset list,
                            // not an error, so its preview issue row is still inserted.
                            assetsBySubscriptionId[subscription.id].orEmpty().forEach { asset ->
                                val migratedAsset = CatalogIssueContentEntity(
                                    asset.id,
                                    asset.title,
                                    asset.timestamp,
                                    when (asset) {
                                        is IssueContentRecord -> CatalogIssueContentType.ASSET
                                        else -> CatalogIssueContentType.CONTENT_BUNDLE
                                    },
                                    null,
                                    migratedSubscription.id
                                )
                                insert(migratedAsset)
                            }
                        }
                    }
                }
            }
        }
    }
}
