/*
 * Moves the issues of one storage to another at most once per view model and shares the outcome.
 * The issues loaded from the old storage have their content packages passed to moveStorage, and
 * its results are pushed into a replay subject that every caller observes.
 */
package com.raltalor.purple.android.ui.settings

import androidx.lifecycle.ViewModel
import com.raltalor.purple.android.content.ContentManager
import com.raltalor.purple.android.content.KioskContentSource
import com.raltalor.purple.android.content.manager.database.Storage
import io.reactivex.Observable
import io.reactivex.subjects.ReplaySubject

internal class StorageUsageViewModel(
    private val contentManager: ContentManager,
    private val downloadableIssueService: KioskContentSource
) : ViewModel() {

    private var cachedStorageUsage: Observable<ContentManager.MoveOperation>? = null

    /**
     * Size one replays only the latest MoveOperation, plus completion or error, to late
     * subscribers.
     */
    private val replaySubject: ReplaySubject<ContentManager.MoveOperation> = ReplaySubject.createWithSize(1)

    @Synchronized
    fun getStorageUsage(oldStorage: Storage, newStorage: Storage): Observable<ContentManager.MoveOperation> {
        // the move is only started once, later callers get the replayed result
        if (cachedStorageUsage == null) {
            StorageLoader.load(contentManager, downloadableIssueService, oldStorage)
                .flatMap { issues ->
                    contentManager.moveStorage(issues.map { it.contentPackage }, newStorage)
                }.subscribe(replaySubject)
            cachedStorageUsage = replaySubject
        }
        // hide stops callers from casting the result back to the subject and pushing values into
        // it.
        return replaySubject.hide()
    }

    companion object : mu.KLogging()
}
