/*
 * Base IOException type for network failures, carrying an optional message and cause.
 */
package com.raltalor.purple.android.commons.network

import java.io.IOException

open class NetworkException(
    message: String? = null,
    cause: Throwable? = null
) : IOException(message, cause)
