/*
 * Lazily builds a log message that records the download state a package is moving to, prefixed
 * with its display name.
 */
package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.DownloadState
import com.raltalor.purple.android.content.manager.database.ContentPackage

private class SetDownloadStateLogger(
    private val contentPackage: ContentPackage,
    private val state: DownloadState
) : () -> Any {

    override fun invoke(): Any = "[${contentPackage.displayName}] setDownloadState -> $state"
}
