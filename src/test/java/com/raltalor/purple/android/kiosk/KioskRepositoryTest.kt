/*
 * Runs real issue downloads through PurpleIssueContentManager over the shared
 * AndroidContentManager, with package bytes fetched over HTTP from a BackendServer that each test
 * instance starts and closes afterwards. Issues and their assets are built with fake from the
 * entries in PackagesRoute.BUNDLES, and the repository's URL lambda maps each bundle back to the
 * server's packages path. Every test calls start before any download, so that connectivity is
 * announced, the content manager is initialised and the repository is cleared. Progress is then
 * followed by polling getPage until a wanted IssueState appears. One test follows an issue to full
 * install, listener events and deletion, and the other follows a package that needs payment to its
 * failure.
 */
package com.raltalor.purple.android.kiosk

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import backend.BackendServer
import backend.PackagesRoute
import com.raltalor.purple.android.commons.connectivity.ConnectivityMonitor
import com.raltalor.purple.android.config.AppConfig2
import com.raltalor.purple.android.config.SettingsStore
import com.raltalor.purple.android.content.IssueDownloadFailedCause
import com.raltalor.purple.android.content.IssueDownloadState
import com.raltalor.purple.android.content.IssueInstallState
import com.raltalor.purple.android.content.KioskContentSource
import com.raltalor.purple.android.content.manager.AndroidContentManager
import com.raltalor.purple.android.entitlement.EntitlementManager
import com.raltalor.purple.android.fake
import com.raltalor.purple.android.kiosk.config.AppConfig
import com.raltalor.purple.android.kiosk.purple.model.Asset
import com.raltalor.purple.android.kiosk.purple.model.Issue
import com.raltalor.purple.android.kiosk.purple.model.NamedEntity
import com.raltalor.purple.android.metadata.MetadataRegistry
import com.raltalor.purple.android.preferences.SharedPreferenceStore
import com.raltalor.purple.android.settings.PersistentSettings
import io.reactivex.Maybe
import java.util.concurrent.Callable
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Issue downloads through the kiosk's repository over the app's content manager, the packages
 * coming from the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class KioskRepositoryTest {

    /**
     * Started on port 0 and reached only through baseUrl, so the tests never depend on a fixed
     * port.
     */
    private val backend = BackendServer.start(0)
    private val app: Application = RuntimeEnvironment.getApplication()

    /** Answers the calls of collaborators this test does not exercise. */

    /** An issue whose assets are bundles the packages stand-in serves. */
    private fun issue(id: String, vararg bundleIds: String): Issue {
        // Each asset is answered from the bundle PackagesRoute serves. Its title is the relative
        // packages path ending in the served file name, and its timestamp is the served byte
        // count.
        val assets = bundleIds.map { bundleId ->
            val served = PackagesRoute.BUNDLES.getValue(bundleId)
            fake(Asset::class.java) { name, _ ->
                when (name) {
                    "getId" -> bundleId
                    "getTitle" -> "packages/purple/$bundleId/${served.fileName}"
                    "getTimestamp" -> served.bytes.size.toLong()
                    else -> null
                }
            }
        }
        // getAttributes gets an empty map; every other call on the publication returns purple.
        val publication = fake(NamedEntity::class.java) { name, _ -> if (name == "getAttributes") emptyMap<String, String>() else "purple" }
        // Id, content id, description, URL and title all return the same id, so getPage can be
        // asked by that id. Version is 1 and the chapter list is empty.
        return fake(Issue::class.java) { name, _ ->
            when (name) {
                "getId", "getContentId", "getDescription", "getUrl", "getTitle" -> id
                "getDescriptor" -> publication
                "getAttributes" -> emptyMap<String, String>()
                "getVersion" -> 1
                "getAssets" -> assets
                "getChapters" -> emptyList<Any>()
                else -> null
            }
        }
    }

    private val preferences = SharedPreferenceStore(app.resources, app.getSharedPreferences("kiosk", Context.MODE_PRIVATE))
    private val config = AppConfig(app, AppConfig2(app, PersistentSettings(app, preferences), MetadataRegistry()))

    /**
     * Obtained through getInstance rather than constructed here; start initialises it before any
     * download.
     */
    private val contentManager = AndroidContentManager.getInstance(app)

    /**
     * Built on first use. The entitlement and settings fakes answer nothing, connectivity always
     * answers true and the content source never finds an issue. The URL lambda turns a bundle with
     * id demo-issue-1-content and file name f into baseUrl +
     * packages/purple/demo-issue-1-content/f.
     */
    private val repository: KioskRepository by lazy {
        PurpleIssueContentManager(
            contentManager, fake(EntitlementManager::class.java), config, fake(SettingsStore::class.java),
            NoOpTrackingListener(), fake(KioskContentSource::class.java) { _, _ -> Maybe.empty<Issue>() },
            fake(ConnectivityMonitor::class.java) { _, _ -> true },
            { bundle -> (backend.baseUrl + "packages/purple/" + bundle.id + "/" + bundle.fileName).toHttpUrl() }
        )
    }

    @After
    fun stop() = backend.close()

    /** Room refuses queries on the main thread, which a test runs on. */
    private fun <T> offMainThread(body: () -> T): T = Executors.newSingleThreadExecutor().submit(Callable { body() }).get()

    /**
     * Polls page 1 of the issue up to 300 times, 100 ms apart (about 30 s), and returns the first
     * state the predicate accepts. On timeout it reads the state once more for the error message.
     */
    private fun awaitState(contentId: String, done: (IssueState) -> Boolean): IssueState {
        repeat(300) {
            val state = offMainThread { repository.getPage(contentId, 1) }
            if (done(state)) {
                return state
            }
            Thread.sleep(100)
        }
        throw AssertionError("Issue $contentId stuck in ${offMainThread { repository.getPage(contentId, 1) }}")
    }

    private fun start() {
        // Idling the main looper after the broadcast delivers it before initialisation begins.
        // initialize is then awaited on the executor thread.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()
        offMainThread { contentManager.initialize().blockingAwait() }
        // As at start-up: the issue-state cache is filled, then downloads are enabled.
        repository.clear()
    }

    @Test
    fun issueIsDownloadedWithStateEventsAndDeleted() {
        start()
        val events = CopyOnWriteArrayList<IssueState>()
        // The listener adds to a copy-on-write list, because it is called on another thread while
        // the test thread reads the list.
        repository.addListener { _, _, state -> events.add(state) }
        val issue = issue("demo-issue-1", "demo-issue-1-content", "demo-issue-1-cover")

        // Returning from this call is not taken as completion; awaitState then polls until the
        // install state is COMPLETELY_INSTALLED.
        offMainThread { repository.startDownloadIssue(repository.currentIssue, issue).blockingAwait() }
        awaitState("demo-issue-1") { it.installState == IssueInstallState.COMPLETELY_INSTALLED }
        // The listeners hear of the last change on the content manager's own thread.
        val installed = IssueState(IssueInstallState.COMPLETELY_INSTALLED, IssueDownloadState.IDLE, 100)
        // The expected final event is installed, idle and at 100 percent. The loop allows up to 20
        // s more, because getPage can already report that state before any listener has heard it.
        for (i in 0 until 200) {
            if (installed in events) break
            Thread.sleep(100)
        }
        assertTrue(installed in events)
        // At least one earlier, not-yet-installed state must have been heard, so the listener
        // reported progress and not only the end.
        assertTrue(events.any { it.installState != IssueInstallState.COMPLETELY_INSTALLED })
        // Reads the first byte of a page from the issue's storage. read returns -1 at end of
        // stream, so > 0 needs a non-empty file whose first byte is not zero.
        assertTrue(offMainThread { contentManager.getStorageById("demo-issue-1").openStream("page-2.html").read() } > 0)

        offMainThread { repository.deleteDownload(issue).blockingAwait() }
        // After deletion, page 1 reports a default-constructed IssueState.
        assertEquals(IssueState(), offMainThread { repository.getPage("demo-issue-1", 1) })
    }

    @Test
    fun unpaidIssueEndsInPaymentRequired() {
        start()
        val issue = issue("paid-issue-2", "paid-issue-2-content")

        // blockingAwait must throw for a package that needs payment, and any RuntimeException
        // counts. If it completes normally, fail throws on the executor thread and the error
        // surfaces through get.
        offMainThread {
            try {
                repository.startDownloadIssue(repository.currentIssue, issue).blockingAwait()
                fail("A package that needs payment is downloaded")
            } catch (expected: RuntimeException) {
            }
        }
        // The refusal is also kept in the repository's state: INDEXING_FAILED as install state,
        // with PAYMENT_REQUIRED as its cause.
        val state = awaitState("paid-issue-2") { it.installState == IssueInstallState.INDEXING_FAILED }
        assertEquals(IssueDownloadFailedCause.PAYMENT_REQUIRED, state.failureCause)
    }
}
