/*
 * Loads a list of issues when the view model is constructed and exposes the outcome as a stream of
 * view states. The constructor starts loading at once, and the only state it holds is the subject,
 * which starts out as Idle. Each id in the open parameters is resolved in turn through the content
 * source, and the results are gathered into one list. That list, or the first error, becomes the
 * next state on the main thread.
 */
package com.raltalor.purple.android.presenter.storytelling

import com.raltalor.purple.android.DisposableViewModel
import com.raltalor.purple.android.content.KioskContentSource
import com.raltalor.purple.android.kiosk.ContentOpenHandler
import com.raltalor.purple.android.kiosk.purple.model.Issue
import com.raltalor.purple.android.rx.plusAssign
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.BehaviorSubject

open class IssueOpenViewModel(
    private val downloadableIssueService: KioskContentSource,
    private val openContentParams: ContentOpenHandler.OpenContentParams
) : DisposableViewModel() {

    /**
     * A BehaviorSubject replays its latest state, so a view that subscribes after the load has
     * finished still receives Loaded or Error.
     */
    private val viewStateSubject: BehaviorSubject<ViewState> = BehaviorSubject.createDefault(ViewState.Idle)
    /**
     * hide() stops subscribers from casting the stream back to the subject and pushing their own
     * states.
     */
    private val viewStateStream: Observable<ViewState> = viewStateSubject.hide()

    val viewState: Observable<ViewState> get() = viewStateStream

    init {
        loadIssues()
    }

    private fun loadIssues() {
        // concatMapMaybe loads one id at a time and keeps the input order. Ids whose Maybe
        // completes empty are dropped: ids [a, b, c] where b is empty give Loaded([A, C]). Any
        // single error ends the load with Error and no partial list.
        disposables +=
            Observable.fromIterable(openContentParams.issueIds).observeOn(io.reactivex.schedulers.Schedulers.io())
                .concatMapMaybe { issueId -> downloadableIssueService.loadIssue(issueId) }
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onError = {
                    viewStateSubject += ViewState.Error(it)
                }, onSuccess = {
                    viewStateSubject += ViewState.Loaded(it, openContentParams.initialIssue?.issueId)
                })
    }

    sealed class ViewState {
        object Idle : ViewState()
        object Loading : ViewState()
        data class Loaded(val issues: List<Issue>, val initialIssueId: String? = null) : ViewState()
        data class Error(val throwable: Throwable) : ViewState()
    }
}
