/*
 * Two tests of bookmarking a page. The first drives IssuePagerFragmentViewModel directly, wired to
 * a real PurpleBookmarkManager over a Room database. Its fakes for tracking, the app component and
 * the content source route their calls through one handler, so every tracked event lands in one
 * list. The second opens a downloaded issue through Reader, creates bookmarks from the toolbar and
 * through the page's bridge, then reads them back through the same bridge. The @Before scheduler
 * swap serves the first test only; the second undoes it before building the reader.
 */
package com.raltalor.purple.android.presenter.storytelling

import android.app.Application
import androidx.room.Room
import com.google.gson.Gson
import com.raltalor.purple.android.PurpleApplication
import com.raltalor.purple.android.R
import com.raltalor.purple.android.bookmarks.BookmarkDatabase
import com.raltalor.purple.android.bookmarks.PurpleBookmarkManager
import com.raltalor.purple.android.commons.bundle.Content
import com.raltalor.purple.android.commons.bundle.ContentBundle
import com.raltalor.purple.android.content.KioskContentSource
import com.raltalor.purple.android.fake
import com.raltalor.purple.android.kiosk.ContentOpenHandler
import com.raltalor.purple.android.kiosk.purple.model.Issue
import com.raltalor.purple.android.kiosk.purple.model.NamedEntity
import com.raltalor.purple.android.kiosk.purple.model.TocStyle
import com.raltalor.purple.android.listeners.AppComponent
import com.raltalor.purple.android.listeners.KioskModule
import com.raltalor.purple.android.listeners.PresenterFragment
import com.raltalor.purple.android.presenter.storytelling.IssuePagerFragmentViewModel.BookmarkAction
import com.raltalor.purple.android.presenter.storytelling.IssuePagerFragmentViewModel.Notification
import com.raltalor.purple.android.tracking.TrackingService
import com.raltalor.purple.android.tracking.events.BookmarkAddedEvent
import com.raltalor.purple.android.tracking.events.BookmarkDeletedEvent
import com.raltalor.purple.android.ui.web.bookmark.GetBookmarksResult
import com.raltalor.purple.storytellingengine.android.SavedState
import de.psdev.licensesdialog.model.Notice
import io.reactivex.Maybe
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.runBlocking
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
import java.io.File

/**
 * The reader's bookmark button: a page's bookmark toggled on and off, as the bookmark repository keeps it; in the
 * reader of a downloaded issue, the bookmarks of the button and of the page's `_bookmark` bridge as the bridge lists them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IssuePagerBookmarkTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds the class once for each test method, so each test gets a new database; reset
     * closes it after each one.
     */
    private val database = Room.databaseBuilder(app, BookmarkDatabase::class.java, "bookmarks.db").build()
    private val tracked = mutableListOf<Any>()
    /**
     * Answers fake calls by method name. A "trackEvent" call appends its first argument to tracked
     * and returns the add's result. Any other call returns null, so methods with no answer of
     * their own yield null.
     */
    private val recordEvents = { name: String, args: Array<Any?> -> if (name == "trackEvent") tracked.add(args[0]!!) else null }

    /**
     * The real bookmark manager, with its tracking service faked through recordEvents, so its
     * added and deleted events reach tracked.
     */
    private val repository = PurpleBookmarkManager(app, database, fake(TrackingService::class.java, recordEvents))

    /**
     * Only getName matters: its value is what the saved bookmark's presenter field is expected to
     * hold.
     */
    private val presenter = object : KioskModule(app) {
        override fun getName() = "KioskContentPresenter"
        override fun getLauncherClass(): Class<out PresenterFragment>? = null
        override fun getNotices(): Collection<Notice> = emptyList()
        override fun getProperties(): Map<String, String> = emptyMap()
    }

    /**
     * Id and title match the params below, so the saved issueId and contentName hold whichever
     * source the view model reads; any method not listed answers null.
     */
    private val issue = fake(Issue::class.java) { name, _ ->
        when (name) {
            "getId" -> "pub/issue-1"
            "getTitle" -> "Spring issue"
            "getDescriptor" -> fake(NamedEntity::class.java) { name, _ -> if (name == "getName") "Outdoor" else null }
            else -> null
        }
    }

    @Before
    fun mainThreadAnswersInline() {
        // Work scheduled on the main thread runs at once on the scheduling thread, so
        // notifications arrive while the test only waits and sleeps instead of idling the looper.
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun reset() {
        // Removes the handler so it does not outlive the test.
        RxAndroidPlugins.reset()
        database.close()
    }

    @Test
    fun togglingAPageBookmarkAddsItThenRemovesIt() = runBlocking {
        val params = StorytellingParams("pub/issue-1", "pub/issue-1", "Spring issue", ContentBundle(),
            false, false, true, false, false, false, TocStyle.SMALL, true, false, false)
        // The app component's fake hands out presenter and a tracking listener feeding the same
        // list; the content source loads issue.
        val viewModel = IssuePagerFragmentViewModel(
            params,
            fake(AppComponent::class.java) { name, _ -> if (name == "getPresenter") presenter else if (name == "getTrackingService") fake(com.raltalor.purple.android.listeners.TrackingListener::class.java, recordEvents) else null },
            fake(KioskContentSource::class.java) { name, _ -> if (name == "loadIssue") Maybe.just(issue) else null },
            PresenterMode.ISSUES,
            repository,
            ContentOpenHandler.OpenContentParams(listOf("pub/issue-1"), null, ContentOpenHandler.TrackingConfig("ISSUE"))
        )
        // Subscribed before the first action so both notifications are kept, in order.
        val notifications = viewModel.notifications.test()
        // The saved bookmark is expected to carry this page's id, label and index: pageId "p3",
        // pageLabel "3", page 3.
        val page = Content().apply { id = "p3"; alias = "story"; pageIndex = 3; pageLabel = "3" }

        // The page has no bookmark yet, so this toggle creates one.
        viewModel.performBookmarkAction(issue, page, null, BookmarkAction.TOGGLE, SavedState())
        // Waits up to 5000 ms, sleeping 10 ms between checks, so the repository is read only after
        // the view model has reported the creation.
        notifications.awaitCount(1, { Thread.sleep(10) }, 5000)
        // single() also fails if the toggle saved more than one bookmark.
        val saved = repository.getAllBookmarkList().single()
        assertEquals(listOf("pub/issue-1", "p3", "3", 3, "Spring issue", "KioskContentPresenter"),
            listOf(saved.issueId, saved.pageId, saved.pageLabel, saved.page, saved.contentName, saved.presenter))

        // The same page again: it is now bookmarked, so the toggle deletes it.
        viewModel.performBookmarkAction(issue, page, null, BookmarkAction.TOGGLE, SavedState())
        notifications.awaitCount(2, { Thread.sleep(10) }, 5000)
        assertTrue(repository.getAllBookmarkList().isEmpty())
        notifications.assertValues(Notification.BookmarkCreated, Notification.BookmarkDeleted)
        // Exactly one added and one deleted event, in that order, so between the manager and the
        // listener no event is tracked twice.
        assertEquals(listOf(BookmarkAddedEvent::class.java, BookmarkDeletedEvent::class.java), tracked.map { it.javaClass })
    }

    @Test
    @Config(application = PurpleApplication::class, shadows = [AnsweringWebView::class])
    fun bookmarksOfTheToolbarAndThePageAreListedAsTheyWereMade() = RxAndroidPlugins.reset().let { Reader("iss-stories-1") }.use { reader ->
        shadowOf(reader.activity).clickMenuItem(R.id.menu_bookmark)
        // on the first page, which has no sharing data; then one with the page's own data
        reader.call("_bookmark", "createBookmark", """{"title":"My mark","description":"Cover note"}""")
        // This call passes its own issue id, type and sharing fields; the listing below expects
        // them stored as given, with no page and no thumbnail.
        reader.call("_bookmark", "createBookmark", """{"title":"Shared","description":"With sharing","issueId":"iss-daily-1",""" +
            """"issueType":"ARTICLE","sharingEnabled":true,"sharingText":"Look","sharingURL":"https://example.invalid/p"}""")

        // each as made; a thumbnail names the stored file, served by the page's resource://bookmarks handler
        fun listed() = Gson().fromJson(reader.call("_bookmark", "getBookmarks").substringAfter(", ").removeSuffix(");"),
            GetBookmarksResult::class.java).bookmarks.map {
            // The answer is a script calling the page's callback, such as
            // "window.purple._callCallbackWith('call-7', {...});". Dropping everything up to the
            // first ", " and the closing ");" leaves the JSON result. The last element is null
            // without a thumbnail; otherwise it tells whether the file the URL names exists under
            // filesDir/bookmarks. A set is built because listing order is not checked.
            listOf(it.title, it.description, it.issueId, it.issueType.name, it.pageId, it.pageIndex, it.sharingText, it.sharingURL,
                it.thumbnailURL?.let { url -> File(app.filesDir, "bookmarks/" + url.removePrefix("resource://bookmarks/")).isFile })
        }.toSet()
        // The listing is polled, each time as a fresh bridge call, until all three appear: the
        // toolbar's bookmark and the two made through the bridge.
        assertTrue(idleUntil { listed().size == 3 })
        // The toolbar's bookmark and the first bridge bookmark both point at page p1, index 0, of
        // the shown issue and have a stored thumbnail; the one with its own sharing data has no
        // page.
        assertEquals(setOf(
            listOf("ext-iss-stories-1", "Stories", "iss-stories-1", "ISSUE", "p1", 0, null, null, true),
            listOf("My mark", "Cover note", "iss-stories-1", "ISSUE", "p1", 0, null, null, true),
            listOf("Shared", "With sharing", "iss-daily-1", "ARTICLE", null, null, "Look", "https://example.invalid/p", null)
        ), listed())
    }
}
