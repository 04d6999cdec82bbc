/*
 * Builds an error log message from a throwable's string form when invoked.
 */
package com.raltalor.purple.android.ui.web.catalog

internal class ErrorLog(private val error: Throwable) : () -> Any {
    override fun invoke(): Any = "Error: $error"
}
