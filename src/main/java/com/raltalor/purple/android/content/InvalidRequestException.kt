package com.raltalor.purple.android.content

import java.io.IOException

/**
 * An [IOException] indicating an invalid request.
 */
class InvalidRequestException(message: String? = null, cause: Throwable? = null) : IOException(message, cause)
