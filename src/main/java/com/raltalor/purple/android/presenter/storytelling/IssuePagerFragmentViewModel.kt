/*
 * Loads one issue in the background and publishes the result, together with table-of-contents
 * settings, as a view state. It also carries out bookmark actions for the page being shown. The
 * constructor starts the load at once, so viewState begins as Loading and later becomes Loaded or
 * Error. getBookmarkState combines that view state with an enabled state switched by onBack,
 * onPresenterStop and disableToc, and it queries stored bookmarks only while that state is Enabled
 * and the issue is Loaded. performBookmarkAction does its lookup, creation or deletion tracking on
 * an io thread and reports outcomes through the notifications stream.
 */
package com.raltalor.purple.android.presenter.storytelling

import android.graphics.Bitmap
import android.text.TextUtils
import com.raltalor.purple.android.DisposableViewModel as BaseViewModel
import com.raltalor.purple.android.bookmarks.Bookmark
import com.raltalor.purple.android.bookmarks.BookmarkRepository
import com.raltalor.purple.android.commons.bundle.Content
import com.raltalor.purple.android.commons.bundle.ContentBundle
import com.raltalor.purple.android.commons.bundle.findNavigation
import com.raltalor.purple.android.commons.bundle.localizedText
import com.raltalor.purple.android.content.KioskContentSource
import com.raltalor.purple.android.kiosk.ContentOpenHandler
import com.raltalor.purple.android.kiosk.purple.model.Issue
import com.raltalor.purple.android.kiosk.purple.model.IssueIdHelper
import com.raltalor.purple.android.presenter.storytelling.toc.TocConfiguration
import com.raltalor.purple.android.listeners.AppComponent as PresenterContext
import com.raltalor.purple.android.tracking.events.BookmarkAddedEvent
import com.raltalor.purple.android.tracking.events.BookmarkDeletedEvent
import com.raltalor.purple.android.catalog.type.IssueType
import com.raltalor.purple.android.rx.plusAssign
import com.raltalor.purple.storytellingengine.android.SavedState
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import java.io.IOException

class IssuePagerFragmentViewModel(
    val issuePagerConfiguration: StorytellingParams,
    private val presenterContext: PresenterContext,
    private val downloadableIssueService: KioskContentSource,
    private val presenterMode: PresenterMode,
    private val bookmarkManager: BookmarkRepository,
    private val openContentParams: ContentOpenHandler.OpenContentParams
) : BaseViewModel() {

    /**
     * A behavior subject, so that late subscribers get the current state at once; it holds Loading
     * until the load started in init finishes.
     */
    private val viewStateSubject = BehaviorSubject.createDefault<ViewState>(ViewState.Loading)

    /**
     * Serialized because notifications are pushed from io threads inside performBookmarkAction; as
     * a publish subject it delivers only to current subscribers, so a notification sent while
     * nobody listens is lost.
     */
    private val notificationsSubject = PublishSubject.create<Notification>().toSerialized()

    /**
     * Starts at NotLoaded, so getBookmarkState reports Disabled until onBack sets Enabled;
     * serialized so that pushes from different threads are not interleaved.
     */
    private val bookmarkStateSubject: Subject<EnabledState> =
        BehaviorSubject.createDefault<EnabledState>(EnabledState.NotLoaded).toSerialized()

    /**
     * hide() hands out a read-only view, so callers cannot push states into the subject.
     */
    val viewState: Observable<ViewState> = viewStateSubject.hide()

    val notifications: Observable<Notification> = notificationsSubject.hide()

    init {
        // The load runs on an io thread, and its result is pushed into the subject on that thread;
        // the subscription is added to the inherited disposables.
        disposables += downloadableIssueService.loadIssue(issuePagerConfiguration.issueId)
            .toSingle()
            .subscribeOn(Schedulers.io())
            .subscribe({ issue ->
                val tocConfiguration = createTocConfiguration(issuePagerConfiguration.contentBundle)
                // The TOC settings are derived from the configured content bundle, not from the
                // loaded issue.
                viewStateSubject += ViewState.Loaded(issue, tocConfiguration)
            }, {
                // A load failure is published as the Error state carrying the throwable.
                viewStateSubject += ViewState.Error(it)
            })
    }

    /**
     * Fills a fresh repository bookmark from the issue and the current page, then stores it with
     * its thumbnail. Only when withThumbnail returns a bookmark does it track a BookmarkAdded
     * event and emit BookmarkCreated; otherwise it returns null. A custom title or description
     * replaces the mode-based default.
     */
    private fun createBookmark(
        customTitle: String? = null,
        customDescription: String? = null,
        issue: Issue,
        currentContent: Content,
        screenshot: Bitmap?,
        storytellingState: ByteArray? = null
    ): Bookmark? {
        val bookmark = bookmarkManager.createBookmark()

        // Example: in ARTICLES mode the title is the page's localized title and the description is
        // the issue title; in ISSUES mode the title is the issue title and the description is the
        // descriptor's name.
        val title = customTitle ?: when (presenterMode) {
            PresenterMode.ARTICLES -> currentContent.titles.localizedText()
            PresenterMode.ISSUES -> issue.title
        }

        val description = customDescription ?: when (presenterMode) {
            PresenterMode.ARTICLES -> issue.title
            PresenterMode.ISSUES -> issue.descriptor.name
        }

        bookmark.presenter = presenterContext.presenter.name
        // Only the presenter name ChannelContentPresenter yields ARTICLE; every other name yields
        // ISSUE.
        bookmark.setIssueType(when (presenterContext.presenter.name) {
            "ChannelContentPresenter" -> {
                IssueType.ARTICLE.name
            }
            else -> {
                IssueType.ISSUE.name
            }
        })
        bookmark.contentName = title
        // The description is stored in the note; thumbnailPath holds the thumbnail.
        bookmark.note = description
        bookmark.page = currentContent.pageIndex
        bookmark.pageLabel = currentContent.pageLabel
        // The state is set only when bytes are given, so a null argument leaves the bookmark's
        // state untouched.
        storytellingState?.also {
            bookmark.setState(it)
        }
        // The issue id is stored, matching the id used for lookups in handleBookmarkAction.
        bookmark.issueId = issue.id
        bookmark.setSharingText(issue.title)
        bookmark.setPageId(currentContent.id)
        bookmark.setPageAlias(currentContent.alias)
        // The sharing fields are set only when the page carries sharing data; otherwise they are
        // left as the repository created them.
        currentContent.sharing?.also {
            bookmark.setSharingEnabled(true)
            bookmark.setSection(it.text)
            bookmark.setSharingUrl(it.externalUrl)
        }

        // The screenshot may be null here; the tracking and notification below run only for a
        // non-null result.
        val createdBookmark = bookmarkManager.withThumbnail(bookmark, screenshot)
        return createdBookmark?.apply {
            presenterContext.trackingService.trackEvent(BookmarkAddedEvent(this, issue, openContentParams.tracking.optionalParams))
            notificationsSubject += Notification.BookmarkCreated
        }
    }

    /**
     * Scans the navigation nodes for at least one page label, one icon URL and one title or
     * section, then combines those flags with the configured switches. Example: two nodes, one
     * with only a page label and one with only an icon, give page labels true, thumbnails true and
     * titles false; page labels are then offered only if isPageLabelsEnabled is set.
     */
    private fun createTocConfiguration(contentBundle: ContentBundle): TocConfiguration {
        var hasValidPageLabel = false
        var hasValidThumbnail = false
        var hasValidTitleOrSection = false
        val navigation = contentBundle.findNavigation()
        // A navigation with zero or one node counts as no navigation, so contents stay unavailable
        // and all three flags stay false.
        val hasValidNavigation = navigation != null && navigation.navigationNodes.size > 1
        if (hasValidNavigation) {
            navigation?.navigationNodes?.forEach {
                // nodes are only inspected until every flag has been found
                if (!hasValidPageLabel || !hasValidThumbnail || !hasValidTitleOrSection) {
                    if (!TextUtils.isEmpty(it.pageLabel)) {
                        hasValidPageLabel = true
                    }

                    if (!TextUtils.isEmpty(it.iconUrl)) {
                        hasValidThumbnail = true
                    }

                    val title = it.titles.localizedText()
                    val section = it.sections.localizedText()
                    // Either a title or a section is enough to set the flag.
                    if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(section)) {
                        hasValidTitleOrSection = true
                    }
                } else {
                    // return@forEach skips only this node; the loop still visits every remaining
                    // node, just without checking it.
                    return@forEach
                }
            }
        }

        // Contents need both a real navigation and the TOC switch, while the thumbnail and title
        // flags are passed on without any switch.
        val isContentsAvailable = hasValidNavigation && issuePagerConfiguration.isTocEnabled
        val isPageLabelsAvailable = issuePagerConfiguration.isPageLabelsEnabled && hasValidPageLabel

        return TocConfiguration(
            isContentsAvailable,
            isPageLabelsAvailable,
            hasValidThumbnail,
            hasValidTitleOrSection,
            issuePagerConfiguration.tocStyle
        )
    }

    /**
     * Sends one BookmarkDeleted tracking event for each bookmark stored for this issue and page,
     * then emits BookmarkDeleted once, even when that list is empty.
     */
    private fun trackBookmarkDeleted(issue: Issue, pageIndex: Int) {
        bookmarkManager.getBookmarks(issue.id, pageIndex).forEach {
            presenterContext.trackingService.trackEvent(BookmarkDeletedEvent(it, issue, openContentParams.tracking.optionalParams))
        }
        notificationsSubject += Notification.BookmarkDeleted
    }

    /**
     * Returns Hidden when bookmarking is off. Otherwise it recomputes on every view state or
     * enabled state change, and switchMap drops the previous page query each time. NotLoaded and
     * Disabled give Disabled. Enabled gives Hidden for a hidden issue, or the live bookmark list
     * for this page once the issue is Loaded.
     */
    fun getBookmarkState(content: Content): Observable<BookmarkState> {
        if (!issuePagerConfiguration.isBookmarkingEnabled) {
            return Observable.just(BookmarkState.Hidden)
        }
        // combineLatest emits only after both sources have emitted; both are behavior subjects
        // with defaults, so that happens on subscription.
        val observables = Observables.combineLatest(viewState, bookmarkStateSubject)
        return observables.switchMap { pair ->
            when (pair.second) {
                EnabledState.NotLoaded, EnabledState.Disabled -> Observable.just(BookmarkState.Disabled)
                // ofType filters out Loading and Error, so for those the inner stream completes
                // without emitting any state.
                EnabledState.Enabled -> Observable.just(pair.first).ofType(ViewState.Loaded::class.java)
                    .firstElement().flatMapObservable {
                        if (it.issue.isHidden) {
                            Observable.just(BookmarkState.Hidden)
                        } else {
                            // The query uses the loaded issue's id and the page index of the
                            // content passed in.
                            bookmarkManager.observeBookmarks(it.issue.id, content.pageIndex)
                                .toObservable()
                                .map(EnabledStateMapper)
                        }
                    }
            }
        }
    }

    /**
     * Reads the page's current bookmarks, saves the storytelling state, and then creates a
     * bookmark or tracks deletion according to the action. When currentNode is null, nothing is
     * done apart from the completion handling.
     */
    fun performBookmarkAction(
        issue: Issue,
        currentNode: Content?,
        preview: Bitmap?,
        action: BookmarkAction,
        storytellingState: SavedState
    ) {
        // The work runs on io and the callbacks on the main thread; the preview is recycled only
        // after success, while on failure ErrorLogger runs instead.
        Completable.fromAction {
            currentNode?.apply {
                // The lookup uses the configured issue id, whereas created bookmarks store
                // issue.id.
                val issueId = issuePagerConfiguration.issueId
                val pageIndex = pageIndex

                // blockingFirst waits on this io thread for the first list; a stream that
                // completes empty yields the empty default.
                val bookmarks = bookmarkManager.observeBookmarks(issueId, pageIndex).blockingFirst(emptyList())
                val isBookmarkAlreadyExisting = bookmarks.isNotEmpty()
                // An IOException is logged as a warning and leaves the bytes null; only ADD_ALWAYS
                // reads these bytes, since the create calls below save the state again.
                val savedStateByteArray: ByteArray? =
                    try {
                        storytellingState.save()
                    } catch (e: IOException) {
                        logger.warn(e, SetBookmarkStateFailureMessage(e))
                        null
                    }
                when (action) {
                    // Example: with one stored bookmark on the page, TOGGLE only tracks deletion;
                    // with none, it creates a bookmark.
                    BookmarkAction.TOGGLE ->
                        if (isBookmarkAlreadyExisting) {
                            trackBookmarkDeleted(issue, pageIndex)
                        } else {
                            createBookmark(null, null, issue, this, preview, storytellingState.save())
                        }
                    BookmarkAction.ADD_ALWAYS -> {
                        // only a bookmark with the very same state counts as a duplicate
                        val bookmarkAlreadyExists =
                            bookmarks.any { it.state.contentEquals(savedStateByteArray) }
                        if (bookmarkAlreadyExists) {
                            logger.debug(BookmarkExistsMessage)
                        } else {
                            createBookmark(null, null, issue, this, preview, storytellingState.save())
                        }
                    }
                    // REMOVE does nothing on a page without bookmarks.
                    BookmarkAction.REMOVE -> {
                        if (isBookmarkAlreadyExisting) {
                            trackBookmarkDeleted(issue, pageIndex)
                        }
                    }
                    // Unlike ADD_ALWAYS, ADD_ONCE ignores the state and skips creation whenever
                    // the page has any bookmark.
                    BookmarkAction.ADD_ONCE -> {
                        if (!isBookmarkAlreadyExisting) {
                            createBookmark(null, null, issue, this, preview, storytellingState.save())
                        }
                    }
                }
            }
        }
            .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(BitmapRecycler(preview), ErrorLogger)
    }

    fun onBack() {
        // Lets getBookmarkState start querying stored bookmarks.
        bookmarkStateSubject += EnabledState.Enabled
    }

    fun onPresenterStop() {
        // Switching back to NotLoaded makes switchMap drop any open bookmark query, and Disabled
        // is reported again.
        bookmarkStateSubject += EnabledState.NotLoaded
    }

    fun disableToc() {
        // getBookmarkState maps this to BookmarkState.Disabled.
        bookmarkStateSubject += EnabledState.Disabled
    }

    enum class BookmarkAction {
        TOGGLE,
        ADD_ALWAYS,
        REMOVE,
        ADD_ONCE
    }

    sealed class BookmarkState {
        /**
         * The objects print their class name, for example Hidden, instead of an identity hash.
         */
        override fun toString(): String {
            return javaClass.simpleName
        }
        data class Enabled(val bookmarks: List<Bookmark>) : BookmarkState()
        object Hidden : BookmarkState()
        object Disabled : BookmarkState()
        object Available : BookmarkState()
    }

    sealed class ViewState {
        data class Loaded(val issue: Issue, val tocConfiguration: TocConfiguration) : ViewState()
        data class Error(val throwable: Throwable) : ViewState()
        object Loading : ViewState() {
            override fun toString(): String {
                // Prints Loading instead of the default object identity text.
                return Loading::class.java.simpleName
            }
        }
    }

    sealed class Notification {
        object BookmarkCreated : Notification()
        object BookmarkDeleted : Notification()
    }

    /**
     * Gates bookmark queries; only onBack, onPresenterStop and disableToc change it.
     */
    sealed class EnabledState {
        object NotLoaded : EnabledState()
        object Enabled : EnabledState()
        object Disabled : EnabledState()
    }

    /**
     * The companion's logger is also used by ErrorLogger, and it logs the state-save warning and
     * the duplicate notice.
     */
    companion object : mu.KLogging()
}
