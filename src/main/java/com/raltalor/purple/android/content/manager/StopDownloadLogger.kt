/*
 * Lazily builds a log message marking a request to stop a package's download, tagged with its
 * display name.
 */
package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.manager.database.ContentPackage

internal class StopDownloadLogger(
    private val contentPackage: ContentPackage
) : () -> Any {

    override fun invoke(): Any = "[${contentPackage.displayName}] stopDownload"
}
