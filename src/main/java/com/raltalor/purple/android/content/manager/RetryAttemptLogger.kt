/*
 * Lazily builds the debug message that retry logs for a failed attempt, using the zero-based
 * attempt index.
 */
package com.raltalor.purple.android.content.manager

import java.io.IOException

internal class RetryAttemptLogger(
    private val attempt: Int,
    private val exception: IOException
) : () -> Any {

    override fun invoke(): Any = "Error during attempt $attempt: $exception, retrying..."
}
