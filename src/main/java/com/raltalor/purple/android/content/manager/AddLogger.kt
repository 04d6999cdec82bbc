/*
 * Lazily builds a log message that tags an add action with the package's display name.
 */
package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.manager.database.ContentPackage

internal class AddLogger(
    private val contentPackage: ContentPackage
) : () -> Any {

    override fun invoke(): Any = "[${contentPackage.displayName}] add"
}
