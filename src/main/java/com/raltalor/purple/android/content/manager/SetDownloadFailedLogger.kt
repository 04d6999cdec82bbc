/*
 * Lazily builds a log message that records a download failure cause, prefixed with the package's
 * display name in brackets.
 */
package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.manager.database.ContentPackage
import com.raltalor.purple.android.content.manager.database.DownloadFailureCause

private class SetDownloadFailedLogger(
    private val contentPackage: ContentPackage,
    private val cause: DownloadFailureCause
) : () -> Any {

    override fun invoke(): Any = "[${contentPackage.displayName}] setDownloadFailed: $cause"
}
