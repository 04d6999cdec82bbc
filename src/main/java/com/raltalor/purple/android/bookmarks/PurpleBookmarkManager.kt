/*
 * Persists bookmarks through a BookmarkDao taken lazily from the BookmarkDatabase, and stores
 * optional thumbnails as PNG files in a bookmarks folder under the app files directory. Saves
 * write the thumbnail file first, then insert the row. Deletes go through
 * deleteBookmark(Bookmark), which removes the row before the file. Construction and successful
 * inserts and deletes call updateHasBookmarksAttribute, which watches the stored count and sets
 * the HAS_BOOKMARKS global flag on the TrackingService. Reads come both as RxJava streams and as
 * suspend functions, and bookmarks are cast to PurpleBookmark wherever the DAO needs the concrete
 * type.
 */
package com.raltalor.purple.android.bookmarks

import android.content.Context
import android.graphics.Bitmap
import com.google.common.io.BaseEncoding
import com.raltalor.purple.android.di.util.AndroidUtils
import com.raltalor.purple.android.tracking.TrackingService
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mu.KLogging
import org.apache.commons.io.FileUtils
import java.io.File
import java.security.SecureRandom

class PurpleBookmarkManager(
    private val context: Context,
    private val bookmarkDatabase: BookmarkDatabase,
    private val trackingManager: TrackingService
) : BookmarkRepository {

    companion object : KLogging()

    private val secureRandom = SecureRandom()
    /**
     * Lazy, so the DAO is fetched on first use, which is the init call to
     * updateHasBookmarksAttribute.
     */
    private val bookmarkDao: BookmarkDao by lazy { bookmarkDatabase.bookmarkDao() }

    init {
        updateHasBookmarksAttribute()
    }

    /**
     * Encodes the random bytes as unpadded URL-safe Base64, so generateToken(5) yields 40 bits as
     * 7 characters that can serve as a file name.
     */
    private fun generateToken(length: Int): String {
        val randomArray = ByteArray(length)
        secureRandom.nextBytes(randomArray)
        return BaseEncoding.base64Url().omitPadding().encode(randomArray)
    }

    private val bookmarksDirectory: File
        get() {
            val thumbnailsDirectory = File(context.filesDir, "bookmarks")
            if (!thumbnailsDirectory.exists() && !thumbnailsDirectory.mkdirs()) {
                logger.warn("Could not create bookmark thumbnails directory")
            }
            return thumbnailsDirectory
        }

    /**
     * The cast, thumbnail write and insert all sit inside the try, so any exception from them is
     * logged and null is returned instead of the bookmark.
     */
    override fun withThumbnail(bookmark: Bookmark, thumbnail: Bitmap?): Bookmark? {
        try {
            bookmark as PurpleBookmark
            val thumbnailFile = File(bookmarksDirectory, generateToken(5) + ".png")
            if (thumbnail != null) {
                FileUtils.writeByteArrayToFile(thumbnailFile, AndroidUtils.toPngBytes(thumbnail))
                bookmark.thumbnailPath = thumbnailFile.absolutePath
            }
            bookmarkDao.insert(bookmark)
            updateHasBookmarksAttribute()
            return bookmark
        } catch (pathError: Exception) {
            logger.warn("Error: {}", pathError.message, pathError)
        }

        return null
    }

    private fun updateHasBookmarksAttribute() {
        // The flag is true only when the emitted count is above zero, and any error in the stream
        // goes to BookmarkAttributeErrorHandler.
        bookmarkDao.observeBookmarkCount()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { bookmarkCount: Long ->
                    trackingManager.setGlobalFlag("HAS_BOOKMARKS", bookmarkCount > 0)
                },
                BookmarkAttributeErrorHandler
            )
    }

    override fun createBookmark(): Bookmark {
        return PurpleBookmark()
    }

    override fun observeBookmarks(issueId: String, pageIndex: Int): Flowable<List<Bookmark>> {
        // The cast to MutableList::class.java checks only the raw list type, and the unchecked
        // cast to Flowable<List<Bookmark>> depends on the DAO emitting PurpleBookmark lists.
        return bookmarkDao.observeBookmarksPaged(issueId, pageIndex).subscribeOn(Schedulers.io())
            .cast(MutableList::class.java) as Flowable<List<Bookmark>>
    }

    override suspend fun saveBookmark(bookmark: Bookmark): Bookmark = withContext(Dispatchers.IO) {
        bookmarkDao.insert(bookmark as PurpleBookmark)
        updateHasBookmarksAttribute()
        bookmark
    }

    override suspend fun getAllBookmarkList(): List<Bookmark> {
        return bookmarkDao.getAllBookmarks()
    }

    override suspend fun isBookmarked(pageId: String): Boolean {
        return bookmarkDao.getAllBookmarks().any { it.pageId == pageId }
    }

    /**
     * Deletes the bookmark with the given id.
     *
     * @return
     * True, if the bookmark was found and deleted. False otherwise.
     */
    override suspend fun deleteBookmark(bookmarkId: String) = withContext(Dispatchers.IO) {
        // A missing id gives null, and null == true is false, so the result is true only when
        // deleteBookmark(Bookmark) succeeds.
        bookmarkDao.getBookmarkById(bookmarkId)?.run {
            deleteBookmark(this)
        } == true
    }

    override fun getBookmarks(issueId: String, pageIndex: Int): List<Bookmark> {
        val returnBookmarks = observeBookmarks(issueId, pageIndex).blockingFirst()
            .mapNotNull { bookmark ->
                if (deleteBookmark(bookmark)) {
                    bookmark
                } else {
                    null
                }
            }
        updateHasBookmarksAttribute()
        return returnBookmarks
    }

    /**
     * Returns an observable which allows to load the list of bookmarks for the complete issue.
     *
     * @param issueId
     * The id of the issue.
     *
     * @return
     * An observable.
     */
    override fun loadBookmarks(issueId: String): Single<List<Bookmark>> {
        // Uses the same raw-type cast as observeBookmarks, here for a single emission of the whole
        // issue's list.
        return bookmarkDao.observeBookmarksByIssue(issueId).subscribeOn(Schedulers.io())
            .cast(MutableList::class.java) as Single<List<Bookmark>>
    }

    override suspend fun removeAllForIssue(issueId: String) {
        withContext(Dispatchers.IO) {
            val bookmarks = bookmarkDao.getBookmarksByIssue(issueId)
            // count calls deleteBookmark on every bookmark and does not stop at a failure; for
            // example, three bookmarks with one failed delete give deletedCount 2.
            val deletedCount = bookmarks.count {
                deleteBookmark(it)
            }
            // A bookmark counts as deleted only when its DAO delete removed exactly one row.
            val allDeleted = deletedCount == bookmarks.size
            updateHasBookmarksAttribute()
            if (!allDeleted) {
                logger.warn("Could not delete all bookmarks for {}", issueId)
            }
        }
    }

    override suspend fun attachThumbnail(bookmark: Bookmark, thumbnail: Bitmap?): Bookmark = withContext(Dispatchers.IO) {
        // Unlike withThumbnail, exceptions from the cast, file write or insert reach the caller.
        bookmark as PurpleBookmark
        if (thumbnail != null) {
            // The file gets a 7-character token from generateToken(5) as its name, and its
            // absolute path is stored on the bookmark before the insert.
            val thumbnailFile = File(bookmarksDirectory, generateToken(5) + ".png")
            FileUtils.writeByteArrayToFile(thumbnailFile, AndroidUtils.toPngBytes(thumbnail))
            bookmark.thumbnailPath = thumbnailFile.absolutePath
        }
        bookmarkDao.insert(bookmark)
        updateHasBookmarksAttribute()
        bookmark
    }

    /**
     * Runs on the caller's thread without suspending; the suspend callers wrap it in
     * Dispatchers.IO.
     */
    fun deleteBookmark(bookmark: Bookmark): Boolean {
        // Success requires exactly one deleted row, and only then is the thumbnail file removed.
        return if (bookmarkDao.delete(bookmark as PurpleBookmark) == 1) {
            val thumbnailPath = bookmark.thumbnailPath
            // Only a non-blank path refers to a stored file that can be removed.
            if (!thumbnailPath.isNullOrBlank()) {
                // deleteQuietly ignores a missing file or a failed delete, so the return value
                // depends only on the database delete.
                FileUtils.deleteQuietly(File(thumbnailPath))
            }
            updateHasBookmarksAttribute()
            true
        } else {
            false
        }
    }
}
