package com.raltalor.purple.android.ui.settings

import androidx.lifecycle.ViewModel
import com.raltalor.purple.android.content.ContentManager
import com.raltalor.purple.android.content.KioskContentSource
import com.raltalor.purple.android.content.manager.database.Storage
import com.raltalor.purple.android.kiosk.KioskDownloadController
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.ReplaySubject

/**
 * [androidx.lifecycle.ViewModel] that deletes downloaded issue content.
 *
 * @property kioskManager              Deletes issues.
 * @property contentManager            Determines all downloaded issues.
 * @property downloadableIssueService  Determines all online issues.
 */
class IssueCleanupViewModel(
    private val kioskManager: KioskDownloadController,
    private val contentManager: ContentManager,
    private val downloadableIssueService: KioskContentSource
) : ViewModel() {

    companion object : mu.KLogging()

    /**
     * Progress of the deletion operation.
     *
     * @property deleted  Number of packages that have been deleted.
     * @property total    Total number of packages to be deleted.
     */
    data class DeleteProgress(val deleted: Int, val total: Int)

    /**
     * Holds only the latest progress value, so a late subscriber gets the current state at once
     * rather than the whole history.
     */
    private val replaySubject = ReplaySubject.createWithSize<DeleteProgress>(1)
    private var progressObservable: Observable<DeleteProgress>? = null

    /**
     * Deletes all issue content packages on the given `storage`.
     *
     * @param storage Storage to clean up.
     *
     * @return Progress of the deletion.
     */
    @Synchronized
    fun deleteContentPackages(storage: Storage): Observable<DeleteProgress> {
        // The deletion is started only once per view model; later calls attach to the running or
        // finished operation instead of starting another one.
        if (progressObservable == null) {
            val observable = StorageLoader.loadIssueContentPackages(contentManager, downloadableIssueService, storage)
                .flatMap { issueContentPackages ->
                    Observable.create<DeleteProgress> { emitter ->
                        try {
                            val total = issueContentPackages.size
                            var n = 0
                            emitter.onNext(DeleteProgress(n, total))
                            val iter = issueContentPackages.iterator()
                            // Stops between packages when the subscriber disposes; a package
                            // already being processed is finished first.
                            while (iter.hasNext() && !emitter.isDisposed) {
                                kioskManager.download(iter.next().issue).blockingAwait()
                                // Counts up after each package, so with 3 packages the emitted
                                // values are 0/3, 1/3, 2/3, 3/3.
                                emitter.onNext(DeleteProgress(++n, total))
                            }
                            emitter.onComplete()
                        } catch (exception: Throwable) {
                            emitter.onError(exception)
                        }
                    }
                }
                // Process on a background thread
                .subscribeOn(Schedulers.io())
            // Subscribing here starts the work at once, independent of whether anyone observes the
            // returned stream yet.
            observable.subscribe(replaySubject)
            progressObservable = replaySubject
        }
        // Hides the subject so callers cannot push values into it.
        return replaySubject.hide()
    }
}
