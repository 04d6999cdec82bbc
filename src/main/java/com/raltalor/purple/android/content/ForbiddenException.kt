package com.raltalor.purple.android.content

import java.io.IOException

/**
 * An [IOException] indicating that a request was forbidden.
 */
class ForbiddenException(cause: Throwable? = null) : IOException(cause)
