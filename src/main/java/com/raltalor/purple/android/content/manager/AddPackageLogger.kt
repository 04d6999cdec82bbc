/*
 * Lazily builds a log message naming the package that addPackagesWithoutIndex is adding.
 */
package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.manager.database.ContentPackage

private class AddPackageLogger(
    private val contentPackage: ContentPackage
) : () -> Any {

    override fun invoke(): Any = "addPackagesWithoutIndex -> add ${contentPackage.displayName}"
}
