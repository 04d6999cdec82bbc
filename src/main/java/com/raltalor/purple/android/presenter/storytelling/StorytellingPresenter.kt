/*
 * Drives a storytelling reader as a stream of ViewState values. load() resolves the issue by id,
 * marks it opened, then follows its install state through observePage, and each emission goes to
 * handleIssueState. Once pages are installed, the content bundle is loaded a single time and
 * Loaded is emitted. Failures at either stage are mapped to an Error subtype. saveState stores the
 * reader position as a soft bookmark, but only in ISSUES mode.
 */
package com.raltalor.purple.android.presenter.storytelling

import com.raltalor.purple.android.DisposableViewModel
import com.raltalor.purple.android.bookmarks.BookmarkStore
import com.raltalor.purple.android.commons.bundle.ContentBundle
import com.raltalor.purple.android.commons.network.NetworkException
import com.raltalor.purple.android.commons.network.OfflineException
import com.raltalor.purple.android.content.ContentBundleProvider
import com.raltalor.purple.android.content.ContentStorage
import com.raltalor.purple.android.content.DownloadException
import com.raltalor.purple.android.content.InvalidRequestException
import com.raltalor.purple.android.content.IssueInstallState
import com.raltalor.purple.android.content.KioskContentSource
import com.raltalor.purple.android.content.NotEnoughFreeSpaceException
import com.raltalor.purple.android.content.manager.unwrapDownloadException
import com.raltalor.purple.android.kiosk.IssueState
import com.raltalor.purple.android.kiosk.KioskRepository
import com.raltalor.purple.android.kiosk.purple.model.Issue
import com.raltalor.purple.android.listeners.TrackingListener
import com.raltalor.purple.android.tracking.events.ContentOpenFailedEvent
import com.raltalor.purple.android.tracking.events.PresenterContentOpenFailedEvent
import com.raltalor.purple.android.utils.extensions.exhaustive
import com.raltalor.purple.android.rx.plusAssign
import com.raltalor.purple.storytellingengine.android.SavedState
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class StorytellingPresenter(
    private val presenterMode: PresenterMode,
    private val contentBundleLoader: ContentBundleProvider,
    private val issueContentManager: KioskRepository,
    private val softBookmarkManager: BookmarkStore,
    private val presenterTrackingService: TrackingListener,
    private val downloadableIssueService: KioskContentSource,
    private val issueId: String,
    private val contentId: String,
    private val contentName: String
) : DisposableViewModel() {

    /**
     * Starts at Loading and replays the latest state to each new subscriber; handleIssueState
     * reads its current value to decide whether to load the bundle.
     */
    private val viewStateSubject =
        BehaviorSubject.createDefault<ViewState>(ViewState.Loading)
    /**
     * Writes come from both the io scheduler and the main thread, so they go through this wrapper,
     * which serializes onNext calls on the shared subject.
     */
    private val serializedViewState = viewStateSubject.toSerialized()
    /**
     * hide() hands out a plain Observable, so subscribers cannot cast it back to a subject and
     * push states.
     */
    private val viewStateStream: Observable<ViewState> = serializedViewState.hide()

    val viewState: Observable<ViewState> get() = viewStateStream

    /**
     * Each call resets the state to Loading, which re-arms the one-time bundle load in
     * handleIssueState.
     */
    fun load() {
        viewStateSubject += ViewState.Loading
        val loadLatest = loadIssue()
            .flatMap {
                // The issue is marked opened before its pages are observed; its download stays,
                // as the reader shows the pages downloaded so far.
                issueContentManager.markAsOpened(it.contentId)
                    .subscribeOn(Schedulers.io())
                    .andThen(Single.just(it))
            }
            .flatMapObservable { issue ->
                issueContentManager.observePage(issue)
                    .map {
                        // Pairs each install-state emission with its issue, so the subscriber can
                        // pass both to handleIssueState.
                        issue to it
                    }
            }
        // Issue states are handled on the main thread; the subscription lives until disposables is
        // cleared.
        disposables += loadLatest
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onNext = {
                    handleIssueState(it.first, it.second)
                },
                onError = {
                    logger.error(it) {
                        "Error loading: ${it.message}"
                    }
                    presenterTrackingService.trackEvent(
                        PresenterContentOpenFailedEvent(
                            contentId,
                            contentName
                        )
                    )
                    presenterTrackingService.trackEvent(
                        ContentOpenFailedEvent(
                            issueId = issueId
                        )
                    )
                    val e = it.unwrapDownloadException()
                    serializedViewState +=
                        when {
                            // The error is unwrapped from its download wrappers first, so a
                            // timeout inside a DownloadException still ends as Offline; unmatched
                            // errors keep the original throwable in UnknownError.
                            e is SocketTimeoutException ||
                                    e is NetworkException ||
                                    e is UnknownHostException ||
                                    e is OfflineException -> ViewState.Error.Offline
                            e is NotEnoughFreeSpaceException -> ViewState.Error.NotEnoughSpace
                            e is InvalidRequestException -> ViewState.Error.InvalidRequest
                            e is ContentBundleLoadException -> ViewState.Error.LoadFailed
                            else -> ViewState.Error.UnknownError(it)
                        }
                }
            )
    }

    /**
     * In ARTICLES mode the state is dropped. save() runs inside the try, so if serialization
     * throws, the failure is logged and the last content id is not updated.
     */
    fun saveState(storytellingState: SavedState) {
        when (presenterMode) {
            PresenterMode.ISSUES -> {
                try {
                    softBookmarkManager.saveSoftBookmark(
                        contentId,
                        storytellingState.save()
                    )
                    // Runs without waiting for the result: errors are only logged, and the
                    // subscription is not added to disposables.
                    softBookmarkManager
                        .setLastContentId(contentId)
                        .subscribeBy(onError = { logger.error(it) { "Could not save last content id: ${it.message}" } })
                } catch (e: Exception) {
                    logger.error(e) {
                        "Could not serialize state: ${e.message}"
                    }
                }
            }
            PresenterMode.ARTICLES -> Unit
        }
    }

    /**
     * Called for every page-state emission, so the same state can arrive repeatedly and each
     * branch must tolerate repeats.
     */
    private fun handleIssueState(issue: Issue, issueState: IssueState) {
        logger.info {
            "handleIssueState[${issue.url}] -> $issueState"
        }

        when (issueState.installState) {
            IssueInstallState.NOT_INSTALLED,
            IssueInstallState.INDEXING_FAILED -> {
                serializedViewState += ViewState.IssueNotIndexed(issue)
            }
            IssueInstallState.INDEXING_QUEUED -> {
                // The download starts in the background and onErrorComplete swallows its errors,
                // so a failure is seen only through later install-state emissions.
                issueContentManager.downloadIssue(issue)
                    .subscribeOn(Schedulers.io())
                    .onErrorComplete()
                    .subscribe()
                serializedViewState += ViewState.Loading
            }
            IssueInstallState.INDEXING -> {
                serializedViewState += ViewState.Loading
            }
            IssueInstallState.INCOMPLETE,
            IssueInstallState.PARTIALLY_INSTALLED,
            IssueInstallState.COMPLETELY_INSTALLED -> {
                // Bundle loading is one-shot: loadContent switches the state to LoadingBundle at
                // once. If PARTIALLY_INSTALLED is followed by COMPLETELY_INSTALLED, only the first
                // triggers a load, and the second is logged and ignored.
                val currentState = viewStateSubject.value
                logger.warn{ "handleIssueState -> currently $currentState" }
                if (currentState is ViewState.Loading) {
                    loadContent(issue)
                } else {
                    logger.warn{ "handleIssueState -> ignored $currentState" }
                }
            }
            // No Error subtype exists for this state, so it becomes UnknownError with a newly
            // built exception.
            IssueInstallState.TEMPORARILY_UNAVAILABLE -> {
                serializedViewState += ViewState.Error.UnknownError(
                    Exception("Issue temporarily not available")
                )
            }
        }.exhaustive
    }

    /**
     * Every loader failure is wrapped in ContentBundleLoadException, which onError unwraps to look
     * for an offline cause. The work runs on io and is not moved to the main thread, which is why
     * results are written through the serialized subject.
     */
    private fun loadContentBundle(contentProvider: ContentStorage): Single<ContentBundle> {
        return contentBundleLoader
            .loadBundle(contentProvider)
            // decorate root exception, so it can be checked if it can be due to no
            // connection exception
            .onErrorResumeNext {
                Single.error(ContentBundleLoadException(it))
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * LoadingBundle is set before subscribing; that state is what blocks repeated loads in
     * handleIssueState.
     */
    private fun loadContent(issue: Issue) {
        serializedViewState += ViewState.LoadingBundle
        val contentProvider = issueContentManager.getIssueContent(issue.contentId)
        disposables += loadContentBundle(contentProvider).subscribeBy(
            onSuccess = {
                serializedViewState += ViewState.Loaded(issue, it)
            },
            onError = ::onError
        )
    }

    /**
     * Loads the issue off the main thread. If the lookup completes empty, toSingle fails with
     * NoSuchElementException, which load() reports as UnknownError.
     */
    private fun loadIssue(): Single<Issue> {
        return downloadableIssueService.loadIssue(issueId)
            .subscribeOn(Schedulers.io())
            .toSingle()
    }

    /**
     * Example: ContentBundleLoadException(DownloadException(DownloadException(OfflineException)))
     * unwraps through both loops to OfflineException and gives Offline. A cause that is not a
     * download error gives LoadFailed, and any other throwable gives UnknownError.
     */
    private fun onError(throwable: Throwable) {
        logger.error(throwable) {
            "onError -> $throwable"
        }
        // check if root cause is missing network connection
        val viewStateError = if (throwable is ContentBundleLoadException) {
            // unwrap nested load exceptions
            var e = throwable as Throwable
            // Stops at the first cause that is not a ContentBundleLoadException, or at a wrapper
            // with no cause.
            while (e.cause != null && e is ContentBundleLoadException) {
                e = e.cause!!
            }
            if (e is DownloadException) {
                // unwrap nested download exceptions
                while (e.cause != null && e is DownloadException) {
                    e = e.cause!!
                }
                // When the innermost cause is not an OfflineException, UnknownError carries the
                // outer throwable, not the unwrapped cause.
                if (e is OfflineException) {
                    ViewState.Error.Offline
                } else {
                    ViewState.Error.UnknownError(throwable)
                }
            } else {
                ViewState.Error.LoadFailed
            }
        } else {
            ViewState.Error.UnknownError(throwable)
        }
        serializedViewState += viewStateError
    }

    /**
     * Supplies the logger used throughout through mu's KLogging.
     */
    companion object : mu.KLogging()

    /**
     * Closed set of screen states, so when expressions over it can be exhaustive.
     */
    sealed class ViewState {
        /**
         * Loading and LoadingBundle override toString so that logs show the bare class name
         * instead of the default object identity string.
         */
        object Loading : ViewState() {
            override fun toString(): String =
                Loading::class.java.simpleName
        }

        object LoadingBundle : ViewState() {
            override fun toString(): String =
                LoadingBundle::class.java.simpleName
        }

        data class Loaded(val issue: Issue, val contentBundle: ContentBundle) : ViewState()

        data class IssueNotIndexed(val issue: Issue) : ViewState()

        /**
         * The object subtypes carry no detail, while UnknownError keeps the throwable that caused
         * it.
         */
        sealed class Error : ViewState() {
            object LoadFailed : Error()
            object InvalidRequest : Error()
            object NotEnoughSpace : Error()
            object Offline : Error()
            data class UnknownError(val throwable: Throwable) : Error()
        }
    }
}
