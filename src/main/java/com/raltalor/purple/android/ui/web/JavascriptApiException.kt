/*
 * Exception that carries a string error code beside its optional message and cause.
 */
package com.raltalor.purple.android.ui.web

class JavascriptApiException(val code: String, message: String? = null, cause: Throwable? = null) : Exception(message, cause)
