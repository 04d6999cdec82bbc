/*
 * Callback for package state changes; it receives the package, its previous and new states, and an
 * untyped extra value that may be null.
 */
package com.raltalor.purple.android.content

import androidx.annotation.Keep
import com.raltalor.purple.android.content.manager.database.ContentPackage

@Keep
interface ContentManagerListener {
    fun onContentPackageStateChanged(
        contentPackage: ContentPackage,
        oldState: ContentPackageState,
        newState: ContentPackageState,
        extra: Any?,
    )
}
