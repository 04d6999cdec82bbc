/*
 * Lazily builds a log message for a failed package update, combining the display name with the
 * exception's message.
 */
package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.manager.database.ContentPackage

private class UpdateErrorLogger(
    private val contentPackage: ContentPackage,
    private val exception: Exception
) : () -> Any {

    override fun invoke(): Any = "[${contentPackage.displayName}] Error updating package: ${exception.message}"
}
