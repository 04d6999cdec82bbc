/*
 * Lazily builds a log message reporting a cancelled index, prefixed with the package's display
 * name in brackets.
 */
package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.manager.database.ContentPackage

internal class IndexCancelledLogger(
    private val contentPackage: ContentPackage
) : () -> Any {

    override fun invoke(): Any = "[${contentPackage.displayName}] Index cancelled"
}
