/*
 * Lazily builds an indexing-error log message from the exception's message and the failure cause,
 * tagged with the package's display name. A null message prints as "null".
 */
package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.manager.database.ContentPackage
import com.raltalor.purple.android.content.manager.database.DownloadFailureCause

private class IndexErrorNoCauseLogger(
    private val contentPackage: ContentPackage,
    private val exception: Exception,
    private val cause: DownloadFailureCause
) : () -> Any {

    override fun invoke(): Any =
        "[${contentPackage.displayName}] Error indexing package (no cause): ${exception.message}, cause: $cause"
}
