/*
 * Declares a contract for reporting file errors and observing them as a stream.
 */
package com.raltalor.purple.android.files

import io.reactivex.Observable

interface FileErrorSource {

    data class FileError(val file: String, val throwable: Throwable?)

    fun reportError(error: FileError)
    fun errors(): Observable<FileError>
}
