/*
 * Looks up package_bundles rows by owning package version or by bundle id, and extends the
 * project's own generic Dao for PackageBundle.
 */
package com.raltalor.purple.android.content.manager.database

import androidx.room.Dao
import androidx.room.Query

@Dao
abstract class PackageBundleDao : com.raltalor.purple.android.content.manager.database.Dao<PackageBundle> {

    /**
     * Returns an empty list when that package version has no bundles.
     */
    @Query("SELECT * FROM package_bundles WHERE packageId = :contentId AND packageVersion = :contentVersion")
    abstract fun getBundles(contentId: String, contentVersion: Int): List<PackageBundle>

    /**
     * Returns null when no bundle has this id.
     */
    @Query("SELECT * FROM package_bundles WHERE id = :id LIMIT 1")
    abstract fun findById(id: String): PackageBundle?
}
