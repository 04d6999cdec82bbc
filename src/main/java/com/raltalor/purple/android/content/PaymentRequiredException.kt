package com.raltalor.purple.android.content

import java.io.IOException

/**
 * An [IOException] indicating that payment is required.
 */
class PaymentRequiredException(cause: Throwable? = null) : IOException(cause)
