/*
 * Converts any download error into a failed Completable that carries a JavaScript API error code.
 * The error is unwrapped first, and the type of the unwrapped error picks the code. An existing
 * API error passes through. Offline, unknown-host, timeout and connection failures become NETWORK.
 * Missing free space becomes INSUFFICIENT_SPACE, and anything else becomes UNKNOWN.
 */
package com.raltalor.purple.android.ui.web.catalog

import android.system.ErrnoException
import android.system.OsConstants
import com.raltalor.purple.android.commons.network.OfflineException
import com.raltalor.purple.android.content.NotEnoughFreeSpaceException
import com.raltalor.purple.android.content.manager.unwrapDownloadException
import com.raltalor.purple.android.ui.web.JavascriptApiException
import io.reactivex.Completable
import io.reactivex.CompletableSource
import io.reactivex.functions.Function
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

object NetworkErrorMapper : Function<Throwable, CompletableSource> {
    /**
     * For an API error, the original throwable is returned rather than the unwrapped one. Every
     * new error takes its message from the unwrapped error and keeps the original as its cause.
     */
    @Suppress("SwallowedException")
    override fun apply(it: Throwable): CompletableSource =
        Completable.error(
            when (val e = it.unwrapDownloadException()) {
                is JavascriptApiException -> it
                is OfflineException,
                is UnknownHostException,
                is SocketTimeoutException,
                is ConnectException -> JavascriptApiException(
                    code = "NETWORK",
                    message = e.message,
                    cause = it
                )
                is ErrnoException -> if (e.errno == OsConstants.ENETUNREACH) {
                    // An OS error counts as a network failure only when errno is ENETUNREACH. Any
                    // other errno value is mapped to UNKNOWN.
                    JavascriptApiException(
                        code = "NETWORK",
                        message = e.message,
                        cause = it
                    )
                } else {
                    JavascriptApiException(
                        code = "UNKNOWN",
                        message = e.message,
                        cause = it
                    )
                }
                is NotEnoughFreeSpaceException -> JavascriptApiException(
                    code = "INSUFFICIENT_SPACE",
                    message = e.message,
                    cause = it
                )
                else -> JavascriptApiException(
                    code = "UNKNOWN",
                    message = e.message,
                    cause = it
                )
            }
        )
}
