package com.raltalor.purple.android.ui.error

import com.raltalor.purple.android.files.FileErrorSource
import com.raltalor.purple.android.files.FileErrorSource.FileError
import io.reactivex.Observable

/**
 * An instance of [FileErrorSource] that does nothing.
 */
object NoopErrorHandler : FileErrorSource {

    /**
     * Reported errors are dropped, so nothing is ever shown for them.
     */
    override fun reportError(error: FileError) {}

    /**
     * @return An empty observable.
     */
    override fun errors(): Observable<FileError> {
        // Subscribers get completion at once, with no items.
        return Observable.empty()
    }
}
