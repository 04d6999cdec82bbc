/*
 * Turns the exceptions thrown while downloading into typed errors and failure causes.
 * createHttpException turns HTTP status codes into typed IOExceptions. The unwrap helpers peel off
 * wrapper exceptions, and toFailureCause reduces any throwable to one DownloadFailureCause.
 */
package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.commons.network.NetworkException
import com.raltalor.purple.android.content.DownloadException
import com.raltalor.purple.android.content.ForbiddenException
import com.raltalor.purple.android.content.InvalidRequestException
import com.raltalor.purple.android.content.NotEnoughFreeSpaceException
import com.raltalor.purple.android.content.PaymentRequiredException
import com.raltalor.purple.android.content.manager.database.DownloadFailureCause
import com.raltalor.xar.HttpException
import com.raltalor.xar.XarException

import java.io.FileNotFoundException
import java.io.IOException
import java.net.UnknownHostException

/**
 * Follows getCause to the innermost throwable; a throwable with no cause is returned as is. A
 * cause cycle would loop forever.
 */
fun rootCause(throwable: Throwable): Throwable {
    var cause = throwable
    // Stops at the first throwable whose cause is null, so a chain A → B → C returns C.
    while (cause.cause != null) {
        cause = cause.cause!!
    }
    return cause
}

/**
 * Strips nested DownloadException wrappers recursively, stopping at the first
 * non-DownloadException or at a wrapper with no cause.
 */
fun Throwable.unwrapDownloadException(): Throwable {
    val cause = cause
    // A DownloadException wrapping another DownloadException that wraps an IOException returns
    // that IOException.
    return if (this is DownloadException && cause != null) cause.unwrapDownloadException() else this
}

/**
 * Strips nested XarException wrappers, stopping at the first non-XarException or at a wrapper with
 * no cause.
 */
fun Throwable.unwrapXarException(): Throwable {
    var cause = this
    while (cause is XarException && cause.cause != null) {
        cause = cause.cause!!
    }
    return cause
}

/**
 * The [HttpException] found beneath this exception's XarException wrappers, or this exception
 * itself when there is none.
 */
fun IOException.toException(): Exception = (cause?.unwrapXarException() as? HttpException) ?: this

/**
 * Order matters: FileNotFoundException and NotEnoughFreeSpaceException must be tested before
 * the IOException branch, or they would be reported as NETWORK if they are IOException
 * subtypes.
 */
fun Throwable.toFailureCause(): DownloadFailureCause = when {
    // ForbiddenException is folded into PAYMENT_REQUIRED too, so the 402 and 403 answers from
    // createHttpException give the same cause.
    this is PaymentRequiredException || this is ForbiddenException -> DownloadFailureCause.PAYMENT_REQUIRED
    this is FileNotFoundException -> DownloadFailureCause.NOT_FOUND
    this is NotEnoughFreeSpaceException -> DownloadFailureCause.INSUFFICIENT_SPACE
    // Catches any IOException not matched above, e.g. the plain IOException that
    // createHttpException builds for an unknown code such as 500.
    this is NetworkException || this is UnknownHostException || this is IOException -> DownloadFailureCause.NETWORK
    else -> DownloadFailureCause.UNKNOWN
}

fun HttpException.toIoException(): IOException {
    // Maps the HTTP response fields to a typed IOException, keeping the original HttpException
    // as cause.
    return createHttpException(response.code, response.message, this)
}

/**
 * 400 and 404 both give InvalidRequestException, 402 gives PaymentRequiredException, 403
 * ForbiddenException; any other code becomes a plain IOException, e.g. 500 gives "Unknown
 * response code: 500 " plus the message.
 */
fun createHttpException(code: Int, message: String?, cause: Throwable? = null): IOException = when (code) {
    // For code 404 and message "Not Found" the text reads "File not available for download: 404
    // Not Found".
    400, 404 -> InvalidRequestException("File not available for download: $code $message", cause)
    // The 402 and 403 exceptions carry only the cause; the code and the message text are not kept
    // in them.
    402 -> PaymentRequiredException(cause)
    403 -> ForbiddenException(cause)
    else -> IOException("Unknown response code: $code $message", cause)
}
