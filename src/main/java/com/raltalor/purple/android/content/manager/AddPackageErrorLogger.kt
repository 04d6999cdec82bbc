/*
 * Lazily builds the log message for a failed package add.
 */
package com.raltalor.purple.android.content.manager

private class AddPackageErrorLogger(
    private val exception: Exception
) : () -> Any {

    override fun invoke(): Any = "Error adding package: ${exception.message}"
}
