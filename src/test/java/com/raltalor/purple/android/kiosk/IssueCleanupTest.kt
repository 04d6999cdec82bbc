/*
 * Checks IssueCleanupManager in two ways. The first test wires it to collaborators whose answers
 * are chosen per method name: five installed issues with rising timestamps, one of them
 * bookmarked, a download controller that records each deletion, and the shipped configuration.
 * After some issues are opened and closed, an install change triggers cleanup, and exactly one
 * issue must go. The second test runs the whole app against a kiosk page, switches cleanup on and
 * sets the count to one through the settings screen, then downloads two issues and waits for the
 * earlier one to be removed.
 */
package com.raltalor.purple.android.kiosk

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.preference.PreferenceFragmentCompat
import com.raltalor.purple.android.PurpleApplication
import com.raltalor.purple.android.R
import com.raltalor.purple.android.presenter.storytelling.AnsweringWebView
import com.raltalor.purple.android.presenter.storytelling.idleUntil
import com.raltalor.purple.android.start.StartApp
import com.raltalor.purple.android.ui.settings.IssueCleanupIssueCountPreference
import com.raltalor.purple.android.ui.settings.IssueCleanupPreference
import com.raltalor.purple.android.ui.settings.SettingsActivity
import com.raltalor.purple.android.ui2.KioskPage
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import com.raltalor.purple.android.bookmarks.Bookmark
import com.raltalor.purple.android.bookmarks.BookmarkRepository
import com.raltalor.purple.android.config.AppConfig2
import com.raltalor.purple.android.content.IssueInstallState
import com.raltalor.purple.android.content.KioskContentSource
import com.raltalor.purple.android.content.PackageInstallState
import com.raltalor.purple.android.content.manager.database.ContentPackage
import com.raltalor.purple.android.fake
import com.raltalor.purple.android.kiosk.config.AppConfig
import com.raltalor.purple.android.kiosk.purple.model.Issue
import com.raltalor.purple.android.kiosk.purple.model.NamedEntity
import com.raltalor.purple.android.metadata.MetadataRegistry
import com.raltalor.purple.android.preferences.SharedPreferenceStore
import com.raltalor.purple.android.settings.PersistentSettings
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Cleanup keeps the most recently read issues and deletes the older downloads; switched on in the
 * app's settings, it keeps the configured number of the kiosk page's downloads.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IssueCleanupTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    /**
     * Every call on the publication returns the string purple, except getAttributes, which gives
     * an empty map.
     */
    private val publication = fake(NamedEntity::class.java) { name, _ -> if (name == "getAttributes") emptyMap<String, String>() else "purple" }

    /**
     * Each issue answers with its id, its timestamp and version 1, is never hidden and prints as
     * its id; any other call returns null.
     */
    private fun issue(id: String, timestamp: Long): Issue = fake(Issue::class.java) { name, _ ->
        when (name) {
            "getId", "getContentId" -> id
            "getDescriptor" -> publication
            "getTimestamp" -> timestamp
            "getVersion" -> 1
            "isHidden" -> false
            "toString" -> id
            else -> null
        }
    }

    @Test
    fun theMostRecentlyReadIssuesAreKeptAndOlderDownloadsDeleted() {
        // Five installed issues, "issue-1" the oldest; "issue-2" is bookmarked.
        val issues = (1..5).associate { "issue-$it" to issue("issue-$it", it * 1000L) }
        // Collects the listeners cleanup registers; the assertion below requires the manager
        // itself, added exactly once.
        val listeners = CopyOnWriteArrayList<IssueChangeListener>()
        // Lists every issue as package purple/<id>, version 1, on storage internal, reports every
        // page as completely installed and records listeners; other calls return null.
        val repository = fake(KioskRepository::class.java) { name, args ->
            when (name) {
                "listIssueFiles" -> Single.just(issues.keys.map { ContentPackage("purple/$it", 1, null, "internal", PackageInstallState.values()[0]) })
                "observePage" -> Observable.just(IssueState(IssueInstallState.COMPLETELY_INSTALLED))
                "addListener" -> listeners.add(args!![0] as IssueChangeListener)
                else -> null
            }
        }
        // Resolves any content id to its issue; getValue throws for an id not in the map.
        val contentSource = fake(KioskContentSource::class.java) { _, args -> Maybe.just(issues.getValue(args!![0] as String)) }
        // Bookmark lookups answer by the first argument: one bookmark for issue-2 and none for the
        // rest.
        val bookmarks = fake(BookmarkRepository::class.java) { _, args ->
            Single.just(if (args!![0] == "issue-2") listOf(fake(Bookmark::class.java)) else emptyList())
        }
        val deleted = CopyOnWriteArrayList<String>()
        // Each controller call records the issue only when its Completable runs, so the list fills
        // only once cleanup actually subscribes.
        val controller = fake(KioskDownloadController::class.java) { _, args ->
            Completable.fromAction { deleted += (args!![0] as Issue).id }
        }
        val settings = PersistentSettings(app, SharedPreferenceStore(app.resources, app.getSharedPreferences("cleanup", Context.MODE_PRIVATE)))
        // The app's shipped configuration: cleanup allowed (kiosk_debug_mode), keeping three issues (its column count).
        val config = AppConfig(app, AppConfig2(app, settings, MetadataRegistry()))
        val cleanup = IssueCleanupManager(app, repository, config, settings, bookmarks, controller, contentSource)
        // Activation registers the manager with the repository as an issue change listener.
        cleanup.activateCleanup()
        // "issue-1" was read last and is open.
        cleanup.onIssueOpen("issue-3")
        // Open and close calls record the reading order that cleanup uses when choosing what to
        // keep.
        cleanup.onIssueClose("issue-3")
        cleanup.onIssueOpen("issue-1")

        assertEquals(listOf<IssueChangeListener>(cleanup), listeners)
        // The change of issue-5 to completely installed starts cleanup off this thread. The test
        // waits up to 5 seconds for a first deletion, then 200 ms more, so that a second deletion
        // would show.
        cleanup.onItemsChanged("purple/issue-5", IssueState(), IssueState(IssueInstallState.COMPLETELY_INSTALLED))
        repeat(100) { if (deleted.isEmpty()) Thread.sleep(50) }
        Thread.sleep(200)
        // Kept: issue-1 and issue-3 (read last), issue-5 (newest); issue-2 is bookmarked.
        assertEquals(3, cleanup.getMaxIssueCount())
        assertEquals(listOf("issue-4"), deleted)
    }

    @Test
    @Config(application = PurpleApplication::class, shadows = [AnsweringWebView::class])
    fun cleanupSwitchedOnInTheSettingsKeepsTheConfiguredNumberOfDownloads() = KioskPage().use { kiosk ->
        StartApp.Run.prepareHost(kiosk.app)
        // Adds a subscription code for the outdoor publication to the backend's data, then redeems
        // it through the kiosk's store bridge.
        kiosk.backend.graphql.data.subscriptionCodes["TRAILS-2024"] = "pub-outdoor"
        kiosk.call("_store", "addSubscriptionCode", """{"code":"TRAILS-2024"}""") // both outdoor issues
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // Idling after setup lets the settings fragment attach before it is looked up in
        // content_frame.
        shadowOf(Looper.getMainLooper()).idle()
        val screen = settings.supportFragmentManager.findFragmentById(R.id.content_frame) as PreferenceFragmentCompat
        // Clicking the cleanup preference switches cleanup on, and setting the count preference's
        // text to 1 keeps a single download.
        screen.findPreference<IssueCleanupPreference>(screen.getString(R.string.ISSUE_CLEANUP_INITIALIZED))!!.performClick()
        screen.findPreference<IssueCleanupIssueCountPreference>(screen.getString(R.string.ISSUE_CLEANUP_MAX_ISSUES))!!.text = "1"

        // An issue counts as complete when the catalog's state JSON for it contains installState
        // COMPLETE; the check is a substring match, not a parse.
        fun complete(id: String) = kiosk.call("_catalog", "getIssueStates", """{"issues":[{"issueId":"$id","pageId":1}]}""")
            .contains("\"installState\":\"COMPLETE\"")
        // Each download is awaited before the next one starts, so once the second completes there
        // are two downloads against a limit of one.
        for (id in listOf("iss-outdoor-1", "iss-outdoor-2")) {
            kiosk.call("_catalog", "startDownload", """{"issueId":"$id"}""")
            assertTrue(idleUntil { complete(id) })
        }
        assertTrue(idleUntil { !complete("iss-outdoor-1") }) // read before the other: deleted
        // The issue downloaded later survives the cleanup.
        assertTrue(complete("iss-outdoor-2"))
    }
}
