/*
 * Writes a kiosk.db in the old schema through a raw SupportSQLite open helper. It then runs either
 * the migration helper or the full synchronizer against an in-memory catalog database and a
 * GraphQL client pointed at a local backend. The other collaborators are proxies from fake() whose
 * answers record into this class's fields: deleted downloads, issues whose bookmarks were removed,
 * and the count of purchase updates. issueFiles decides which issues count as having files on
 * disk. A shared-preferences store records that the migration is done and when the last sync ran,
 * which is what keeps a second sync from copying kiosk.db again.
 */
package com.raltalor.purple.android.catalog

import android.database.sqlite.SQLiteDatabase
import androidx.core.content.contentValuesOf
import androidx.room.Room
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import backend.BackendServer
import com.raltalor.purple.android.account.AccountService
import com.raltalor.purple.android.bookmarks.Bookmark
import com.raltalor.purple.android.bookmarks.BookmarkRepository
import com.raltalor.purple.android.catalog.db.DatabaseMigration
import com.raltalor.purple.android.catalog.db.catalog.CatalogDatabase
import com.raltalor.purple.android.catalog.db.catalog.CatalogIssueContentType
import com.raltalor.purple.android.catalog.db.catalog.CatalogPublicationTocStyle
import com.raltalor.purple.android.catalog.db.catalog.PublicationType
import com.raltalor.purple.android.catalog.graphql.CatalogClientFactory
import com.raltalor.purple.android.catalog.graphql.CatalogRequestFactory
import com.raltalor.purple.android.catalog.type.IssueType
import com.raltalor.purple.android.content.IssueInstallState
import com.raltalor.purple.android.content.PackageInstallState
import com.raltalor.purple.android.content.manager.database.ContentPackage
import com.raltalor.purple.android.core.DeviceIdentifier
import com.raltalor.purple.android.entitlement.EntitlementManager
import com.raltalor.purple.android.fake
import com.raltalor.purple.android.kiosk.IssueState
import com.raltalor.purple.android.kiosk.KioskDownloadController
import com.raltalor.purple.android.kiosk.KioskFragmentHost
import com.raltalor.purple.android.kiosk.KioskRepository
import com.raltalor.purple.android.kiosk.purchases.BillingService
import com.raltalor.purple.android.kiosk.purchases.SubscriptionCodesManager
import com.raltalor.purple.android.kiosk.purple.model.Issue
import com.raltalor.purple.android.preferences.SharedPreferenceStore
import io.reactivex.Completable
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The catalog sync as the worker runs it: the legacy kiosk.db copied once into catalog.db (issues
 * with files on disk, their publication, contents and previews), then the local issues checked
 * against the backend stand-in's GraphQL endpoint: purchase flags updated, issues gone from the
 * server removed with their downloads and bookmarks, uninstalled old rows pruned.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class GraphQLCatalogSynchronizerTest {

    private val app = RuntimeEnvironment.getApplication()
    private val backend = BackendServer.start(0)
    /**
     * Main-thread queries are allowed so the DAO reads below can run directly on the test thread.
     */
    private val catalogDatabase = Room.inMemoryDatabaseBuilder(app, CatalogDatabase::class.java).allowMainThreadQueries().build()
    /**
     * The kiosk repository reads this var on every call, so each test sets it after that object
     * has been built.
     */
    private var issueFiles = listOf<String>()
    private val deletedDownloads = mutableListOf<String>()
    private val removedBookmarks = mutableListOf<String>()
    private var purchaseUpdates = 0

    /**
     * getIssueFiles returns one complete internal package per id in issueFiles. getPage takes a
     * "publication/issue" key and reports only pub-outdoor/iss-outdoor-2 as installed, so
     * iss-outdoor-1, for example, is NOT_INSTALLED. Every other method gets fake()'s defaults.
     */
    private val kioskRepository = fake(KioskRepository::class.java) { name, args ->
        when (name) {
            "getIssueFiles" -> issueFiles.map { ContentPackage(it, 1, null, "internal", PackageInstallState.COMPLETE) }
            "getPage" -> IssueState(if (args[0] == "pub-outdoor/iss-outdoor-2") IssueInstallState.COMPLETELY_INSTALLED else IssueInstallState.NOT_INSTALLED)
            else -> null
        }
    }

    @After
    fun stop() {
        catalogDatabase.close()
        backend.close()
    }

    /** A kiosk.db as an older app version left it (schema 10), with the given rows. */
    private fun legacyKioskDatabase(rows: SupportSQLiteDatabase.() -> Unit) {
        // Callback(10) makes the helper create the file at version 10. onCreate runs because the
        // file is new, and it builds the old tables and inserts the test's rows in the same pass.
        // onUpgrade is never needed.
        val callback = object : SupportSQLiteOpenHelper.Callback(10) {
            override fun onCreate(db: SupportSQLiteDatabase) {
                DatabaseMigration.createTables(db)
                db.rows()
            }

            override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit
        }
        // Reading writableDatabase forces the file to open, and so runs onCreate. close then
        // releases the file for the migration helper to open.
        FrameworkSQLiteOpenHelperFactory().create(
            SupportSQLiteOpenHelper.Configuration.builder(app).name("kiosk.db").callback(callback).build()
        ).apply { writableDatabase; close() }
    }

    /**
     * CONFLICT_ABORT makes a repeated primary key throw, so a duplicate row fails the setup
     * instead of replacing the earlier one.
     */
    private fun SupportSQLiteDatabase.row(table: String, vararg values: Pair<String, Any?>) {
        insert(table, SQLiteDatabase.CONFLICT_ABORT, contentValuesOf(*values))
    }

    /**
     * All issue rows share version 3, length 1000 and date 5000. alias and external_id derive from
     * the id, so iss-coast gets iss-coast-alias and ext-iss-coast. paid is 0 or 1.
     */
    private fun SupportSQLiteDatabase.issue(id: String, publicationId: String, name: String, paid: Int) = row(
        "issues", "id" to id, "publication_id" to publicationId, "display_name" to name, "version" to 3,
        "paid" to paid, "alias" to "$id-alias", "external_id" to "ext-$id", "content_length" to 1000, "publication_date" to 5000
    )

    @Test
    fun legacyKioskDatabaseIsCopiedIntoTheCatalog() {
        legacyKioskDatabase {
            row("publications", "id" to "pub-outdoor", "display_name" to "Outdoor Monthly")
            row("publications", "id" to "pub-stories", "display_name" to "Stories")
            row("toc_settings", "publication_id" to "pub-outdoor", "page_labels_enabled" to 0, "style" to "large")
            // The channel property belongs to the publication and cover to the issue, and they end
            // up on different objects in the catalog.
            row("properties", "id" to "prop-1", "name" to "channel", "value" to "true", "publication_id" to "pub-stories")
            row("properties", "id" to "prop-2", "name" to "cover", "value" to "blue", "issue_id" to "iss-coast")
            issue("iss-coast", "pub-outdoor", "Coastal Walks", 1)
            issue("iss-story", "pub-stories", "A Short Story", 0)
            // This issue has no entry in issueFiles, so it is expected to be left out of the
            // catalog.
            issue("iss-not-downloaded", "pub-outdoor", "Alpine Trails", 1)
            row("assets", "id" to "asset-1", "version" to 1, "url" to "https://cdn.invalid/asset-1", "content_length" to 10, "issue_id" to "iss-coast")
            row("content_bundles", "id" to "bundle-1", "version" to 1, "url" to "https://cdn.invalid/bundle-1", "content_length" to 20, "issue_id" to "iss-coast", "number_of_pages" to 4)
            row("preview_issues", "id" to "prev-coast", "display_name" to "Coastal Walks", "version" to 1, "content_length" to 5, "issue_id" to "iss-coast")
            // bundle-2 belongs to the preview through preview_issue_id, not to any issue.
            row("content_bundles", "id" to "bundle-2", "version" to 1, "url" to "https://cdn.invalid/bundle-2", "content_length" to 5, "preview_issue_id" to "prev-coast")
        }
        // prev-coast is listed as well, so the preview counts as downloaded and is copied too.
        issueFiles = listOf("iss-coast", "iss-story", "prev-coast")

        runBlocking { CatalogMigrationHelper(app, kioskRepository, catalogDatabase).doMigration() }

        val issues = catalogDatabase.issueDao().getAll().blockingGet().associateBy { it.getId() }
        // Only the issues with files arrive; iss-not-downloaded is dropped.
        assertEquals(setOf("iss-coast", "iss-story"), issues.keys)
        val coast = issues.getValue("iss-coast")
        assertEquals(listOf("Coastal Walks", "iss-coast-alias", "ext-iss-coast"), listOf(coast.name, coast.alias, coast.externalId))
        assertEquals(IssueType.ISSUE, coast.type)
        // paid 1 becomes a purchasable issue.
        assertTrue(coast.isPurchasable)
        // Only the issue's own property is attached; the publication's channel property is not.
        assertEquals(mapOf("cover" to "blue"), coast.properties)
        assertEquals(
            setOf("asset-1" to CatalogIssueContentType.ASSET, "bundle-1" to CatalogIssueContentType.CONTENT_BUNDLE),
            coast.issueContents.map { it.id to it.type }.toSet()
        )
        // pub-outdoor has no channel property and stays a kiosk publication. pub-stories has
        // channel=true, so it becomes a channel and its issue becomes an ARTICLE, as checked
        // below.
        assertEquals(PublicationType.KIOSK, coast.publication.type)
        // page_labels_enabled 0 reads as false, and the style string "large" maps to LARGE.
        assertEquals(false to CatalogPublicationTocStyle.LARGE, coast.publication.tocPageLabelsEnabled to coast.publication.tocStyle)
        assertEquals(IssueType.ARTICLE, issues.getValue("iss-story").type)
        assertEquals(PublicationType.CHANNEL, issues.getValue("iss-story").publication.type)

        val preview = catalogDatabase.previewIssueDao().getById("prev-coast")
        // The preview is linked to its issue and takes that issue's publication.
        assertEquals("iss-coast" to "pub-outdoor", preview.issueId to preview.publicationId)
        assertEquals(listOf("bundle-2"), preview.contents.map { it.id })
    }

    @Test
    fun fullSyncMigratesOnceThenUpdatesAndRemovesLocalIssues() {
        legacyKioskDatabase {
            row("publications", "id" to "pub-outdoor", "display_name" to "Outdoor Monthly")
            issue("iss-outdoor-2", "pub-outdoor", "Coastal Walks", 0)
            issue("iss-outdoor-1", "pub-outdoor", "Alpine Trails", 1)
            issue("iss-retired", "pub-outdoor", "Winter Camps", 1)
        }
        // All three issues have files, so the migration copies all of them before the server
        // check.
        issueFiles = listOf("iss-outdoor-2", "iss-outdoor-1", "iss-retired")
        val entitlementManager = fake(EntitlementManager::class.java) { _, _ -> null }
        // The client is built as in the account tests. Its account lambda returns a proxy that
        // answers every call with null.
        val repository = CatalogClientFactory.create(
            app,
            (backend.baseUrl + "graphql").toHttpUrl(),
            CatalogRequestFactory(
                "app", "1.0", "key", "android", false,
                fake(DeviceIdentifier::class.java) { _, _ -> "device-1" },
                "model", "13", 400, entitlementManager,
                { fake(SubscriptionCodesManager::class.java) { _, _ -> emptySet<Any>() } },
                { fake(AccountService::class.java) { _, _ -> null } }
            ),
            catalogDatabase, entitlementManager, lazy { kioskRepository }
        )
        // The bookmark points at iss-withdrawn, an issue that is not in the catalog. The sync
        // removes bookmarks for it, as the removedBookmarks assertion shows.
        val bookmark = fake(Bookmark::class.java) { name, _ -> if (name == "getIssueId") "iss-withdrawn" else null }
        val preferences = SharedPreferenceStore(app.resources, app.getSharedPreferences("sync", 0))
        // Billing counts its update calls. The download controller records the issue id of its
        // first argument and completes at once. The fragment host answers 0L to everything. The
        // bookmark repository returns the one bookmark and records each removal.
        val synchronizer = GraphQLCatalogSynchronizer(
            app, repository,
            fake(BillingService::class.java) { name, _ -> if (name == "update") purchaseUpdates++; null },
            fake(KioskDownloadController::class.java) { _, args -> deletedDownloads += (args[0] as Issue).getId(); Completable.complete() },
            kioskRepository,
            fake(KioskFragmentHost::class.java) { _, _ -> 0L },
            catalogDatabase, preferences,
            fake(BookmarkRepository::class.java) { name, args ->
                when (name) {
                    "getAllBookmarkList" -> listOf(bookmark)
                    "removeAllForIssue" -> removedBookmarks += args[0] as String
                    else -> null
                }
            }
        )

        // A full sync first migrates kiosk.db, writes the done flag, then checks the local issues
        // against the server.
        synchronizer.onSyncFinished(true)

        val issues = catalogDatabase.issueDao().getAll().blockingGet()
        // iss-outdoor-2 survives as the only issue getPage reports installed. iss-retired goes and
        // its download is deleted. iss-outdoor-1 goes without any download deletion.
        assertEquals(listOf("iss-outdoor-2"), issues.map { it.getId() })
        // iss-outdoor-2 had paid 0 in kiosk.db, so its purchasable flag came from the server.
        assertTrue(issues.single().isPurchasable)
        assertEquals(listOf("iss-retired"), deletedDownloads)
        assertEquals(listOf("iss-withdrawn"), removedBookmarks)
        // The sync asked billing to update exactly once.
        assertEquals(1, purchaseUpdates)
        assertTrue(preferences.getBoolean("catalog_migration_done", false))
        assertTrue(preferences.getLong("catalog_last_sync", 0) > 0)

        // The migration runs only once: the issues removed above are not brought back.
        synchronizer.onSyncFinished(false)
        assertEquals(1, catalogDatabase.issueDao().getAll().blockingGet().size)
    }
}
