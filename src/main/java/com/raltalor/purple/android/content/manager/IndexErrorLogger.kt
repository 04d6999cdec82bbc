/*
 * Lazily builds an indexing-error log message, tagged with the package's display name.
 */
package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.manager.database.ContentPackage
import com.raltalor.purple.android.content.manager.database.DownloadFailureCause

private class IndexErrorLogger(
    private val contentPackage: ContentPackage,
    private val throwable: Throwable,
    private val exception: Exception,
    private val cause: DownloadFailureCause
) : () -> Any {

    /**
     * Uses the throwable's message, falling back to the exception's message only when that is
     * null, then appends the failure cause.
     */
    override fun invoke(): Any = "[${contentPackage.displayName}] Error indexing package: ${throwable.message
        ?: exception.message}, cause: $cause"
}
