/*
 * Brings the local catalog in line with the server each time a sync finishes. onSyncFinished runs
 * a one-time migration guarded by a preference flag, then refreshes purchases, and on a full sync
 * reconciles local issues, previews and bookmarks against issue data fetched page by page.
 * Reconciliation deletes records the server no longer returns, drops bookmarks for issues that
 * exist nowhere, stores changed purchase state, prunes stale uninstalled issues, clears the
 * repository cache and records the sync time. Every step blocks the calling thread through
 * blockingGet, blockingAwait or runBlocking.
 */
package com.raltalor.purple.android.catalog

import android.app.Application
import com.raltalor.purple.android.bookmarks.BookmarkRepository
import com.raltalor.purple.android.catalog.db.catalog.CatalogDatabase
import com.raltalor.purple.android.catalog.db.catalog.CatalogPurchaseOption
import com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository
import com.raltalor.purple.android.catalog.type.PurchaseOption
import com.raltalor.purple.android.content.IssueInstallState
import com.raltalor.purple.android.kiosk.KioskDownloadController
import com.raltalor.purple.android.kiosk.KioskFragmentHost
import com.raltalor.purple.android.kiosk.KioskRepository
import com.raltalor.purple.android.kiosk.purchases.BillingService
import com.raltalor.purple.android.kiosk.purple.model.ContentIds
import com.raltalor.purple.android.preferences.PreferenceStore
import com.raltalor.purple.android.resourceids.R
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import mu.KLogging

class GraphQLCatalogSynchronizer @JvmOverloads constructor(
    private val application: Application,
    private val graphQLCatalogRepository : GraphQLCatalogRepository,
    private val purchasesManager: BillingService,
    private val kioskManager: KioskDownloadController,
    private val issueContentManager : KioskRepository,
    private val issueCleanupManager : KioskFragmentHost,
    catalogDatabase: CatalogDatabase,
    private val persistentDataService: PreferenceStore,
    private val bookmarkManager: BookmarkRepository,
    private val catalogMigrationHelper: CatalogMigrationHelper = CatalogMigrationHelper(application, issueContentManager, catalogDatabase)

) : SyncListener {

    /**
     * The companion supplies the logger, whose lambda messages are built only when that level is
     * enabled.
     */
    companion object : KLogging()

    /**
     * The migration check runs before anything else, purchases refresh on every call, and issue
     * reconciliation runs only for a full sync.
     */
    override fun onSyncFinished(fullSync: Boolean) {
        logger.info { "Starting synchronization of Catalog" }

        performCatalogMigration()

        refreshPurchases()

        if(fullSync) {
            syncLocalIssues()
        }
    }

    private fun performCatalogMigration() {
        val userDefaultKey = "catalog_migration_done"
        val catalogMigrationTimestampKey = "catalog_migration_timestamp"
        val catalogMigrationDatabaseVersionKey = "catalog_migration_pk_version"

        // The flag defaults to false, so a fresh install migrates; it is written only after
        // doMigration returns, so a thrown exception leaves it unset and the migration is
        // attempted again on the next sync.
        if(!persistentDataService.getBoolean(userDefaultKey, false)) {

            runBlocking {
                catalogMigrationHelper.doMigration()
            }

            // set up prefs to avoid running migration again
            persistentDataService.putBoolean(userDefaultKey, true)
            persistentDataService.putLong(catalogMigrationTimestampKey, System.currentTimeMillis())
            // remember the PurpleKit version that ran the migration
            persistentDataService.putString(catalogMigrationDatabaseVersionKey, application.getString(R.string.purplekit_version) + "_" + application.getString(R.string.purplekit_scm_version))
        }

    }

    private fun refreshPurchases() {
        purchasesManager.update()
    }

    private fun syncLocalIssues() {
        val allIssues = graphQLCatalogRepository.getAllIssues().blockingGet()
        val allPreviewIssues = graphQLCatalogRepository.getAllPreviewIssues().blockingGet()


        // These maps turn ids from the server results back into the local records that the delete
        // calls need.
        val localIssueMap = allIssues.associateBy { it.id }
        val allIssuesIds = allIssues.map { it.id }
        val localPreviewIssues = allPreviewIssues
            .map { it.id }

        val previewIssues = allPreviewIssues.associateBy { it.id }

        // Bookmarks without an issueId are dropped here.
        val bookmarksIssueIds = runBlocking {
            bookmarkManager.getAllBookmarkList().mapNotNull { it.issueId }
        }

        // Synchronize all local issues, previews and bookmarked issues

        val syncedIssues: List<IssueSyncQuery.IssueEdge> =
            fetchIssues(
                allIssuesIds
                    .plus(localPreviewIssues)
                    .plus(bookmarksIssueIds)
                    .toSet()
        )

        val syncedIssueIds = syncedIssues.map { it.issue.id }
        // Preview ids come from each returned issue's nested preview, so a local preview counts as
        // alive only while some returned issue still lists it.
        val syncedLocalPreviewIssueIds = syncedIssues.mapNotNull { it.issue.preview }.map { it.id }


        // Delete local downloads that no longer exist on the server
        val localOnlyIssues = allIssuesIds.minus(syncedIssueIds).mapNotNull { localIssueMap[it] }
        // For example, local ids {A, B} and server ids {A} leave B here; it is passed to
        // downloadIssue with true and then its record is deleted.
        localOnlyIssues.forEach {
            logger.info { "Deleting local only issue: $it" }
            kioskManager.downloadIssue(it, true).blockingAwait()
            graphQLCatalogRepository.deleteIssue(it.id).blockingAwait()
        }

        // Delete local downloads of previews that no longer exist on the server
        val localOnlyPreviewIssues = localPreviewIssues.minus(syncedLocalPreviewIssueIds).mapNotNull { previewIssues[it] }
        localOnlyPreviewIssues.forEach {
            logger.info { "Deleting local only preview issue: $it" }
            kioskManager.downloadIssue(it, true).blockingAwait()
            graphQLCatalogRepository.deletePreviewIssue(it.id).blockingAwait()
        }

        // Issues deleted or no longer available as preview
        val deletedIssues = bookmarksIssueIds
            .minus(allIssuesIds)
            .minus(localPreviewIssues)
            .minus(syncedIssueIds)
            .minus(syncedLocalPreviewIssueIds)

        // A bookmarked id survives if it is local, a local preview, or returned by the server; for
        // bookmarks {A, C}, local {A} and server {A}, only C's bookmarks are removed.
        deletedIssues.forEach {
            runBlocking {
                bookmarkManager.removeAllForIssue(it)
            }
        }

        // Update already downloaded or previews existing locally on the device
        syncedIssues
            .forEach { edge ->
                val issue = edge.issue

                localIssueMap[issue.id]?.let { localIssue ->

                    if (!issue.hasContent) {
                        // An issue the server returns without content is removed locally, and
                        // return@let skips the purchase update for it.
                        kioskManager.downloadIssue(localIssue, true).blockingAwait()
                        graphQLCatalogRepository.deleteIssue(localIssue.id).blockingAwait()
                        return@let
                    }

                    // Store the purchase state in the database if it changed

                    val purchasedBy = issue.purchaseData.purchasedBy.mapNotNull { purchaseOption: PurchaseOption ->
                        CatalogPurchaseOption.values().find { it.name == purchaseOption.rawValue }
                    }.toSet()

                    if (localIssue.purchasedBy == purchasedBy && localIssue.isLocked == issue.purchaseData.purchased && localIssue.isDownloaded == issue.purchasable) {
                        return@let
                    }

                    // copy keeps every other field of the local record and replaces only the three
                    // purchase fields.
                    val updatedIssue = localIssue.copy(
                        isPurchasable = issue.purchasable,
                        isPurchased = issue.purchaseData.purchased,
                        purchasedBy = purchasedBy)

                    // onErrorComplete turns a failed save into completion, so one failure does not
                    // stop the remaining issues from updating.
                    graphQLCatalogRepository.saveIssueAsync(updatedIssue).ignoreElement().onErrorComplete().blockingAwait()

                }
            }

        val b = 2L
        // The cut-off is two days before now; with now at 1,000,000,000 ms it is 1,000,000,000 −
        // 172,800,000 = 827,200,000 ms.
        val timestampOffset = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(b)

        // A known local issue still on the server loses its record when its content is
        // NOT_INSTALLED and its timestamp is older than the two-day cut-off.
        for (edge in syncedIssues) {
            localIssueMap[edge.issue.id]?.let { localIssue ->
                val key = ContentIds.buildKey(edge.issue.publicationId, edge.issue.id)
                val issueContentInfo = issueContentManager.getPage(key, edge.issue.version)
                if (issueContentInfo
                    .installState == IssueInstallState.NOT_INSTALLED && issueCleanupManager.getIssueTimestamp(
                        localIssue
                    ) < timestampOffset
                ) {
                    graphQLCatalogRepository.deleteIssue(localIssue.id).blockingAwait()
                }
            }
        }

        // The cache is cleared after all writes, and the last-sync time is stored only when
        // reconciliation reaches this point without throwing.
        graphQLCatalogRepository.clearCache()
        persistentDataService.putLong("catalog_last_sync", System.currentTimeMillis())
    }



    private fun fetchIssues(
        ids: Set<String>
    ) : List<IssueSyncQuery.IssueEdge> {


        // An empty id set returns at once without a request.
        if (ids.isEmpty()) {
            return emptyList()
        }
        val syncedIssues: MutableList<IssueSyncQuery.IssueEdge> = mutableListOf()
        var cursor: String? = null
        // The first request passes a null cursor; each later one passes the cursor of the previous
        // page's last edge, until pageInfo reports no next page.
        do {
            val remoteIssues = graphQLCatalogRepository.getIssueSummaries(ids, cursor).blockingGet()
            syncedIssues += remoteIssues.issueEdges
            cursor = remoteIssues.issueEdges.lastOrNull()?.cursor
        } while (remoteIssues.pageInfo.hasNextPage)
        return syncedIssues
    }
}
