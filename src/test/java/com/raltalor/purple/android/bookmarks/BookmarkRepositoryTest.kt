/*
 * Exercises the bookmark manager over a Room database file: creating, saving with and without a
 * thumbnail, listing, observing by issue and page, and deleting, including removal of a whole
 * issue. Tracking is switched off by an object whose methods do nothing and which reports tracking
 * as disabled. The save helper fills a new bookmark and either saves it or passes it to
 * attachThumbnail. attachThumbnail stores the row as well, as the listing that follows it shows.
 */
package com.raltalor.purple.android.bookmarks

import android.app.Application
import android.graphics.Bitmap
import android.net.Uri
import androidx.room.Room
import com.raltalor.purple.android.tracking.TrackingPlugin
import com.raltalor.purple.android.tracking.TrackingService
import com.raltalor.purple.android.tracking.events.TrackingEvent
import com.raltalor.purple.android.tracking.events2.ViewTrackingEvent
import com.raltalor.purple.android.tracking.purchase.PurchaseTrackingEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BookmarkRepositoryTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Robolectric gives each test fresh app directories, so this file starts empty in every test.
     */
    private val database = Room.databaseBuilder(app, BookmarkDatabase::class.java, "bookmarks.db").build()
    private val repository: BookmarkRepository = PurpleBookmarkManager(app, database, NoTracking)

    private suspend fun save(issueId: String, page: Int, pageId: String, thumbnail: Bitmap? = null): Bookmark {
        val bookmark = repository.createBookmark().apply {
            setIssueId(issueId)
            setPage(page)
            setPageId(pageId)
            setTitle("Story $pageId")
        }
        return if (thumbnail == null) repository.saveBookmark(bookmark) else repository.attachThumbnail(bookmark, thumbnail)
    }

    @Test
    fun bookmarkIsCreatedListedObservedAndDeletedWithItsThumbnail() = runBlocking {
        // Subscribing before any save records each database change as a new emission: the empty
        // list, then the saved bookmark, then empty again after the delete.
        val page = repository.observeBookmarks("issue-1", 2).test()
        page.awaitCount(1)
        assertTrue(page.values()[0].isEmpty())

        val saved = save("issue-1", 2, "p2", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888))
        // The thumbnail is written as a file whose path the saved bookmark carries.
        val thumbnail = File(saved.thumbnailPath)
        assertTrue(thumbnail.isFile)
        assertEquals(listOf("p2"), repository.getAllBookmarkList().map { it.pageId })
        assertTrue(repository.isBookmarked("p2"))
        // The change arrives on Room's own thread, so this polls every 10 ms for up to 5000 ms
        // until the second emission is in.
        page.awaitCount(2, { Thread.sleep(10) }, 5000)
        assertEquals(listOf(saved.id), page.values().last().map { it.id })

        // Deleting removes both the row and the thumbnail file. A second delete of the same id
        // finds nothing and returns false.
        assertTrue(repository.deleteBookmark(saved.id))
        assertFalse(thumbnail.exists())
        assertTrue(repository.getAllBookmarkList().isEmpty())
        assertFalse(repository.deleteBookmark(saved.id))
        page.awaitCount(3, { Thread.sleep(10) }, 5000)
        assertTrue(page.values().last().isEmpty())
    }

    @Test
    fun removalsForAnIssueOrAPageLeaveTheOthers() = runBlocking {
        save("issue-1", 1, "a")
        save("issue-1", 2, "b")
        save("issue-2", 1, "c")

        // The database is built without allowMainThreadQueries, and the test runs on Robolectric's
        // main thread, so this plain query moves to Dispatchers.IO. It returns only issue-1's page
        // 2 bookmark.
        val removed = withContext(Dispatchers.IO) { repository.getBookmarks("issue-1", 2) }
        assertEquals(listOf("b"), removed.map { it.pageId })
        assertEquals(listOf("a"), repository.loadBookmarks("issue-1").blockingGet().map { it.pageId })

        // Only issue-1's bookmarks go; issue-2's bookmark "c" stays.
        repository.removeAllForIssue("issue-1")
        assertEquals(listOf("c"), repository.getAllBookmarkList().map { it.pageId })
    }

    /**
     * Every member is a no-op, and isTrackingEnabled reports false.
     */
    private object NoTracking : TrackingService {
        override suspend fun init() {}
        override fun addViewListener(event: ViewTrackingEvent) {}
        override fun addPurchaseListener(event: PurchaseTrackingEvent) {}
        override fun setGlobalFlag(name: String, value: Boolean) {}
        override fun isTrackingEnabled() = false
        override fun setGlobalAttribute(name: String, value: String) {}
        override fun trackAction(event: TrackingEvent) {}
        override fun getTrackers(): List<TrackingPlugin> = emptyList()
        override fun setUserId(id: String) {}
        override fun handleDeepLink(deepLink: Uri) {}
    }
}
