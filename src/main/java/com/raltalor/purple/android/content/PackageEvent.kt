/*
 * Describes changes to content packages. Additions, removals and updates are tied to the Storage
 * holding the package, while state transitions and download progress carry only the package
 * itself.
 */
package com.raltalor.purple.android.content

import com.raltalor.purple.android.content.manager.database.ContentPackage
import com.raltalor.purple.android.content.manager.database.Storage

sealed class PackageEvent {
    data class PackageRemoved(
        val storage: Storage,
        val contentPackage: ContentPackage
    ) : PackageEvent()

    data class PackageAdded(
        val storage: Storage,
        val contentPackage: ContentPackage
    ) : PackageEvent()

    /**
     * Holds both the previous and the replacement package, so listeners can compare them.
     */
    data class PackageUpdated(
        val storage: Storage,
        val oldPackage: ContentPackage,
        val newPackage: ContentPackage
    ) : PackageEvent()

    /**
     * Reports the transition from oldState to newState rather than only the resulting state.
     */
    data class PackageStateChanged(
        val contentPackage: ContentPackage,
        val oldState: ContentPackageState,
        val newState: ContentPackageState
    ) : PackageEvent()

    data class PackageDownloadProgressChanged(
        val contentPackage: ContentPackage,
        val progress: Int
    ) : PackageEvent()
}
