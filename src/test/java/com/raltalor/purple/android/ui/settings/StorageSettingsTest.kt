/*
 * Checks the data behind the storage settings, using the content manager on the two-volume
 * application with a local backend on a free port. Package files are addressed under that backend.
 * One package is registered in the active storage, so the storage loader lists two storages with 1
 * and 0 issues. The cleanup view model then deletes the first storage's packages through a
 * download controller whose `downloadIssue` deletes the latest package. Blocking calls run through
 * `offMainThread`.
 */
package com.raltalor.purple.android.ui.settings

import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import backend.BackendServer
import backend.PackagesRoute
import com.raltalor.purple.android.R
import com.raltalor.purple.android.content.ContentManagerTest
import com.raltalor.purple.android.content.KioskContentSource
import com.raltalor.purple.android.content.PackageInstallState
import com.raltalor.purple.android.content.manager.AndroidContentManager
import com.raltalor.purple.android.content.manager.database.ContentPackage
import com.raltalor.purple.android.content.manager.database.PackageBundle
import com.raltalor.purple.android.fake
import com.raltalor.purple.android.kiosk.KioskDownloadController
import com.raltalor.purple.android.kiosk.purple.model.Issue
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import java.util.concurrent.Executors
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The storage settings' data: usage per storage, and deleting the downloads of one. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ContentManagerTest.TwoVolumes::class)
class StorageSettingsTest {

    private lateinit var server: BackendServer
    private lateinit var manager: AndroidContentManager
    private val app: Application = RuntimeEnvironment.getApplication()

    /** The catalog's answer for downloaded packages: an issue per package, found by its content id. */
    private val catalog = object : KioskContentSource {
        // Each content id becomes an issue with content id `purple/<id>`, so the loader can match
        // packages to issues.
        override fun loadFeed(ids: List<String>): Single<List<Issue>> =
            Single.just(ids.map { issue("purple/$it") })
        override fun loadIssue(identifier: String): Maybe<Issue> = Maybe.empty()
        override fun loadSection(identifier: String): Maybe<Issue> = Maybe.empty()
        override fun loadArticle(identifier: String): Maybe<Issue> = Maybe.empty()
        override fun loadBanner(identifier: String): Maybe<Issue> = Maybe.empty()
        override fun loadSearchResults(searchId: String): Maybe<Issue> = Maybe.empty()
    }

    /** Removes an issue's content, as the kiosk does when it deletes an issue. */
    private val kiosk = object : KioskDownloadController {
        override fun start() {}
        override fun stop(): Completable = Completable.complete()
        override fun downloadIssue(issue: Issue, noZip: Boolean): Completable =
            manager.deletePackage(manager.findLatestPackage(issue.contentId)!!)
    }

    /**
     * `getId` returns the part after the first slash, for example `purple/demo-issue-1` gives
     * `demo-issue-1`; every other method answers null.
     */
    private fun issue(contentId: String): Issue =
        fake(Issue::class.java) { name, _ ->
            when (name) {
                "getContentId" -> contentId
                "getId" -> contentId.substringAfter("/")
                "toString" -> contentId
                else -> null
            }
        }

    /**
     * This runs the body on a new single-thread executor and blocks until it finishes; an
     * exception from the body surfaces from `get` as an `ExecutionException`.
     */
    private fun <T> offMainThread(body: () -> T): T = Executors.newSingleThreadExecutor().submit(body).get()

    @Before
    fun setUp() {
        // Port 0 lets the server choose a free port, and `baseUrl` reflects that choice.
        server = BackendServer.start(0)
        manager = AndroidContentManager.getInstance(app)
        // A package file maps to `<baseUrl>packages/purple/<id>/<fileName>`.
        manager.setSettings { "${server.baseUrl}packages/purple/${it.id}/${it.fileName}".toHttpUrl() }
        // The connectivity broadcast is processed by the idle that follows, before the manager is
        // initialized.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
        offMainThread { manager.initialize().blockingAwait() }
    }

    @After
    fun tearDown() = server.close()

    @Test
    fun twoStoragesAreListedWithTheirIssuesAndDeletingEmptiesOne() {
        val storages = offMainThread {
            val storage = manager.getActiveStorage().blockingGet()
            // The bundle is registered with the served file's name and byte count, so its recorded
            // size matches what the backend serves.
            val served = PackagesRoute.BUNDLES.getValue("demo-issue-1-content")
            // This registers version 1 of `purple/demo-issue-1` with a single bundle, in the
            // active storage only.
            manager.replaceBundles(
                storage,
                ContentPackage("purple/demo-issue-1", 1, "Demo", storage.id, PackageInstallState.UNKNOWN),
                listOf(PackageBundle("demo-issue-1-content", served.fileName, served.bytes.size.toLong(), "purple/demo-issue-1", 1, null))
            ).blockingAwait()
            // `blockingFirst` takes only the loader's first emission.
            StorageLoader.toStorageUsageInfos(manager.allStorages, manager, catalog).blockingFirst()
        }
        assertEquals(2, storages.size)
        // The active storage is listed first with the one issue; the second volume has none.
        assertEquals(listOf(1, 0), storages.map { it.issueCount })
        assertTrue(storages[0].issueUsage > 0)

        val adapter = StoragesAdapter(app).apply { addAll(storages) }
        // The row for the second storage uses the plural with quantity 0, so the expected text is
        // built with 0 issues, 0 bytes used, and that storage's free and total space.
        val row = adapter.getView(1, null, FrameLayout(app))
        assertEquals(
            app.resources.getQuantityString(R.plurals.storage_usage_details, 0, 0,
                SettingsFormatUtils.formatBytes(0), SettingsFormatUtils.formatBytes(storages[1].freeSpace),
                SettingsFormatUtils.formatBytes(storages[1].totalSpace)),
            row.findViewById<TextView>(R.id.text2)!!.text.toString()
        )

        val progress = offMainThread {
            // `toList` collects every progress value, as (deleted, total): (0, 1) before the
            // deletion and (1, 1) after it.
            IssueCleanupViewModel(kiosk, manager, catalog).deleteContentPackages(storages[0].storage).toList().blockingGet()
        }
        assertEquals(listOf(IssueCleanupViewModel.DeleteProgress(0, 1), IssueCleanupViewModel.DeleteProgress(1, 1)), progress)
        // After the deletion, the first storage has no packages left.
        assertEquals(0, offMainThread { manager.getPackagesForStorage(storages[0].storage).blockingGet().size })
    }
}
