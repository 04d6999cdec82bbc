package com.raltalor.purple.android.ui.web.bookmark

import android.net.Uri
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.raltalor.purple.android.bookmarks.BookmarkRepository
import com.raltalor.purple.android.bookmarks.TkBookmark
import com.raltalor.purple.android.presenter.storytelling.StorytellingDataSource
import com.raltalor.purple.android.ui.web.BaseJavascriptInterface
import com.raltalor.purple.android.ui.web.JavascriptApiException
import com.raltalor.purple.android.ui.web.toObject
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import java.io.File
import mu.KLogging

class BookmarkJavaScriptInterface @JvmOverloads constructor(
    webView: WebView,
    private val bookmarkManager: BookmarkRepository,
    // may be null; then all bookmark data has to be provided by the params
    private val issuePagerFragment: StorytellingDataSource? = null
) : BaseJavascriptInterface(
    webView
) {

    /**
     * Reads back the field layout the reader's bookmarks are stored in (IssuePagerFragmentViewModel)
     * and createBookmark writes: the content name holds the title, the note the description, the
     * section the sharing text. An unknown type name falls back to ISSUE, and a missing creation
     * time becomes 0.
     */
    private fun TkBookmark.convertBookmark() = Bookmark(
        id = this.id,
        title = this.contentName.orEmpty(),
        description = this.note.orEmpty(),
        // the thumbnail is either an absolute http URL or a file of the bookmarks directory
        thumbnailURL = this.thumbnailPath?.toHttpUrlOrNull()?.toString() ?: this.thumbnailPath?.toResourceUri(),
        issueType = IssueType.values().firstOrNull { it.name == this.issueType } ?: IssueType.ISSUE,
        pageId = this.pageId,
        pageLabel = this.pageLabel,
        pageIndex = this.page,
        sharingEnabled = this.isSharingEnabled,
        sharingText = this.section,
        issueId = this.issueId,
        sharingURL = this.sharingUrl,
        customData = this.customData,
        createdAt = this.created ?: 0L
    )

    @JavascriptInterface
    fun createBookmark(callbackId: String, params: String?) {
        // Errors thrown inside this block are reported to the page through callbackId rather than
        // escaping into the WebView thread.
        scope.runCoroutine(
            callbackId
        ) {
            val createParams = params.toObject<CreateBookmarkParams>()
                ?: throw IllegalArgumentException("No valid params provided")

            var bookmark = bookmarkManager.createBookmark().apply {
                // title is a required field and maps to the content name
                setContentName(createParams.title.requireValue { "No valid title provided" })
                // description is a required field and maps to the note
                setNote(createParams.description.requireValue { "No valid description provided" })
            }
            // Host page data is used only when a data source exists and the page sent no issueId.
            // A non-blank issueId always takes the params-only path, even inside an issue.
            bookmark = if (issuePagerFragment != null && createParams.issueId.isNullOrBlank()) {
                // Both lookups fail the call before anything is saved, so a half-filled bookmark
                // is never stored on this path.
                val issue = issuePagerFragment.getIssue() ?: throw IllegalStateException("No issue available")
                val page = issuePagerFragment.getPage() ?: throw IllegalStateException("No page available")
                with(bookmark) {
                    // the presenter of the page
                    this.setPresenter(issuePagerFragment.presenterInfo.name)

                    // the issue type derived from the presenter
                    this.setIssueType(
                        when (issuePagerFragment.presenterInfo.name) {
                            "ChannelContentPresenter" -> IssueType.ARTICLE
                            "KioskContentPresenter" -> IssueType.ISSUE
                            else -> IssueType.ISSUE
                        }.name
                    )

                    // page information of where the bookmark was set
                    this.setPageId(page.id)
                    this.setPageAlias(page.alias)
                    this.setPage(page.pageIndex)
                    this.setPageLabel(page.pageLabel)
                    // issue information of where the bookmark was set
                    this.setIssueId(issue.id)
                    // The issue title is kept in the sharing text field, as the reader keeps it;
                    // the page's sharing text goes into the section just below.
                    this.setSharingText(issue.title)
                    // sharing is enabled when the page has sharing properties
                    if (page.sharing != null) {
                        this.setSharingEnabled(true)
                        // The sharing text is stored in the section, which convertBookmark reads
                        // back as sharingText.
                        this.setSection(page.sharing?.text)
                        this.setSharingUrl(page.sharing?.externalUrl)
                    }

                    this.setCustomData(createParams.customData.orEmpty())

                    // The two branches save differently: attachThumbnail receives the bookmark
                    // without a prior saveBookmark here, while a given URL is saved directly.
                    if (createParams.thumbnailURL.isNullOrBlank()) {
                        // without a given thumbnail URL the current page thumbnail is attached
                        val thumbnailBitmap = issuePagerFragment.getThumbnail()
                        bookmarkManager.attachThumbnail(this, thumbnailBitmap)
                    } else {
                        with(this) {
                            setThumbnailPath(createParams.thumbnailURL)
                        }
                        bookmarkManager.saveBookmark(this)
                    }
                }
            } else {
                with(bookmark) {
                    setIssueId(createParams.issueId.requireString { "No valid issueId provided" })
                    // thumbnailURL maps to the thumbnail path
                    setThumbnailPath(createParams.thumbnailURL)
                    createParams.issueType.requireValue { "No valid issueType provided" }.let {
                        setIssueType(it.name)
                        // The when is exhaustive over IssueType, so a new enum constant fails
                        // compilation here until it is mapped to a presenter name.
                        when (it) {
                            IssueType.ARTICLE -> "ChannelContentPresenter"
                            IssueType.ISSUE -> "KioskContentPresenter"
                        }.also { presenter ->
                            setPresenter(presenter)
                        }
                    }
                    // Only an explicit true enables sharing. Both sharingText and sharingURL are
                    // required then and ignored otherwise.
                    if (createParams.sharingEnabled == true) {
                        setSharingEnabled(true)
                        setSection(createParams.sharingText.requireString { "No valid sharingText provided" })
                        setSharingUrl(createParams.sharingURL.requireString { "No valid sharingURL provided" })
                    }
                    // customData is fully optional and allows to provide any kind of arbitrary key-values
                    setCustomData(createParams.customData.orEmpty())
                }
                bookmarkManager.saveBookmark(bookmark)
            }

            // The result is built from the in-memory bookmark after saving, so it reflects the
            // values set above.
            val issue = bookmark.convertBookmark()
            return@runCoroutine CreateBookmarkResult(
                bookmark = issue
            )
        }
    }

    @JavascriptInterface
    fun deleteBookmark(callbackId: String, params: String?) {
        scope.runCoroutineWithoutResult(
            callbackId
        ) {
            val deleteParams = params.toObject<DeleteBookmarkParams>()
                ?: throw IllegalArgumentException("No valid params provided")
            // A blank ID is rejected the same way as a missing one.
            val bookmarkId = deleteParams.id.takeUnless { it.isNullOrBlank() }
                ?: throw IllegalArgumentException("No valid ID provided")
            // A false result from the repository is reported to the page as the NOT_FOUND error
            // code.
            if (!bookmarkManager.deleteBookmark(bookmarkId)) {
                throw JavascriptApiException("NOT_FOUND")
            }
        }
    }

    // builds a resource URI for a file of the bookmarks directory
    private fun String.toResourceUri(): String {
        // The base is the "bookmarks" folder under the app's private files directory.
        val baseDirectory = File(webView.context.filesDir, "bookmarks")
        return File(this)
            .relativeToOrSelf(baseDirectory)
            .path
            .let {
                Uri.Builder()
                    .scheme("resource")
                    .authority("bookmarks")
                    .appendPath(it)
                    .build()
                    .toString()
            }
    }

    @JavascriptInterface
    fun getBookmarks(callbackId: String) {
        scope.runCoroutine(
            callbackId
        ) {
            // Every stored bookmark is returned, with no paging or filtering.
            val bookmarks = bookmarkManager.getAllBookmarkList()
            GetBookmarksResult(
                bookmarks = bookmarks.map {
                    it.convertBookmark()
                }
            )
        }
    }

    companion object : KLogging()
}
