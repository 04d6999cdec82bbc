/*
 * Lazily builds a log message that records a package's new download progress value, tagged with
 * its display name.
 */
package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.manager.database.ContentPackage

private class SetDownloadProgressLogger(
    private val contentPackage: ContentPackage,
    private val progress: Int
) : () -> Any {

    override fun invoke(): Any = "[${contentPackage.displayName}] setDownloadProgress -> $progress"
}
