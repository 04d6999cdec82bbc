/*
 * Runs a suspending block with retries. An IOException is logged and retried after a growing
 * delay, except for interrupted I/O, 4xx HTTP responses and unknown hosts, which are rethrown
 * along with interruption and cancellation. Any other exception propagates at once, and the final
 * attempt runs unguarded, so its failure reaches the caller.
 */
package com.raltalor.purple.android.content.manager

import androidx.core.os.OperationCanceledException
import com.raltalor.xar.HttpException
import com.raltalor.xar.XarException
import java.io.IOException
import java.io.InterruptedIOException
import java.net.UnknownHostException
import kotlinx.coroutines.delay
import mu.KotlinLogging

private val logger = KotlinLogging.logger("Retry")

/**
 * Runs [block], retrying on I/O errors with a growing delay between attempts.
 */
@Suppress("TooGenericExceptionCaught")
suspend fun <T> retry(
    times: Int = Integer.MAX_VALUE,
    initialDelay: Long = 100L,
    maxDelay: Long = 1_000L,
    factor: Double = 2.0,
    block: suspend () -> T
): T {
    // With the default settings the waits are 100, 200, 400 and 800 ms, then 1000 ms for every
    // later retry.
    var currentDelay = initialDelay
    // Runs times - 1 guarded attempts; when times is 1 or less, none run and only the final call
    // below executes.
    repeat(times - 1) { attempt ->
        try {
            return block()
        } catch (e: InterruptedException) {
            throw e
        } catch (e: InterruptedIOException) {
            throw e
        } catch (e: OperationCanceledException) {
            throw e
        } catch (e: IOException) {
            // Unwraps nested XarException wrappers so the checks below see the underlying cause.
            var cause: Throwable = e
            while (true) {
                val nextCause = cause.cause
                if ((nextCause != null) && (cause is XarException)) {
                    cause = nextCause
                } else {
                    break
                }
            }
            @Suppress("MagicNumber")
            when (cause) {
                // retry on <HttpException>
                is HttpException -> {
                    if (cause.response.code in (400..499)) {
                        // don't retry on 4xx error
                        throw e
                    }
                }
                is UnknownHostException -> {
                    // failed to resolve hostname, e.g. due to lack of internet
                    throw e
                }
            }
            logger.debug(RetryAttemptLogger(attempt, e))
        }
        delay(currentDelay)
        currentDelay = (currentDelay * factor).toLong().coerceAtMost(maxDelay)
    }
    return block()
}
