/*
 * Lazily builds a log message that marks a package's indexing as complete, tagged with its display
 * name.
 */
package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.manager.database.ContentPackage

internal class IndexingCompleteLogger(
    private val contentPackage: ContentPackage
) : () -> Any {

    override fun invoke(): Any = "[${contentPackage.displayName}] Indexing complete"
}
