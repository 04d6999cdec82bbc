/*
 * Keeps file errors that arrive while nobody listens and hands them to the next subscriber before
 * live errors. reportError sends each error either to the publish subject or to the backlog list,
 * depending on whether the subject has observers. errors() drains the backlog once and then
 * switches to the subject.
 */
package com.raltalor.purple.android.ui.error

import com.raltalor.purple.android.files.FileErrorSource
import com.raltalor.purple.android.files.FileErrorSource.FileError
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * An instance of [FileErrorSource] which keeps track of reported errors before there is a subscriber to receive them.
 */
class ErrorBacklog : FileErrorSource {

    private val backlog: MutableList<FileError> = CopyOnWriteArrayList()

    private val errorPublishSubject = PublishSubject.create<FileError>()

    override fun reportError(error: FileError) {
        logger.trace { "reportError[error=$error]" }
        if (errorPublishSubject.hasObservers()) {
            logger.trace { "reportError -> publish" }
            errorPublishSubject.onNext(error)
        } else {
            logger.trace { "reportError -> backlog" }
            backlog.add(error)
        }
    }

    private fun errorBacklog() =
        Observable.create<FileError> { emitter ->
            for (error in backlog.toList()) {
                if (!emitter.isDisposed) {
                    emitter.onNext(error)
                    backlog.remove(error)
                }
            }
            emitter.onComplete()
        }

    override fun errors(): Observable<FileError> {
        // concatWith subscribes to the live subject only after the backlog drain completes, so
        // replayed errors always come first.
        return errorBacklog().concatWith(errorPublishSubject.hide())
    }

    companion object : mu.KLogging()
}
