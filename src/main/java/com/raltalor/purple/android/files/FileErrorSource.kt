package com.raltalor.purple.android.files

import io.reactivex.Observable

interface FileErrorSource {

    /**
     * The throwable is nullable, so an error may name a file without a cause.
     */
    data class Error(val file: String, val throwable: Throwable?)

    fun reportError(error: Error)
    fun errors(): Observable<Error>
}
