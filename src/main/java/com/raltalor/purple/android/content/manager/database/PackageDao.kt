/*
 * Reads and updates rows of the packages table, where one identifier can have several versions and
 * each row carries an install state, a failure cause and a storage id. Lookups pick rows by
 * identifier and version, some in both blocking and suspending forms. The state getters turn a
 * missing row into PackageInstallState.UNKNOWN instead of null. Writes are single UPDATE or DELETE
 * statements keyed on that pair, so a pair with no row changes nothing.
 */
package com.raltalor.purple.android.content.manager.database

import androidx.room.Query
import com.raltalor.purple.android.content.PackageInstallState

/**
 * DAO for access to packages. Also serves to get and set the state of a package.
 */
@androidx.room.Dao
public abstract class PackageDao : Dao<ContentPackage> {
    /**
     * Only the first row of the descending order is returned, so with versions 3 and 5 stored this
     * yields version 5; null when the identifier has no rows.
     */
    @Query("SELECT * FROM packages WHERE identifier = :id ORDER BY version DESC")
    public abstract fun getPackage(id: String): ContentPackage?

    @Query("SELECT * FROM packages WHERE identifier = :id AND version = :version")
    public abstract fun getPackageForVersion(id: String, version: Int): ContentPackage?

    @Query("SELECT * FROM packages ORDER BY identifier ASC, version DESC")
    public abstract fun getAllPackages(): List<ContentPackage>

    /**
     * DISTINCT lists an identifier once however many versions it has; empty list when the table is
     * empty.
     */
    @Query("SELECT DISTINCT identifier FROM packages")
    public abstract suspend fun getAllPackageIds(): List<String>

    @Query("SELECT * FROM packages WHERE storageId = :storageId")
    public abstract fun getPackagesForStorage(storageId: String): List<ContentPackage>

    /**
     * Both the storage id and the state must match; empty list when no row does.
     */
    @Query("SELECT * FROM packages WHERE storageId = :storageId AND state = :state")
    public abstract fun getPackagesForStorageWithState(
            storageId: String,
            state: PackageInstallState
    ): List<ContentPackage>

    @Query("SELECT * FROM packages WHERE id = :id AND version = :version")
    public abstract suspend fun getPackageForVersionSuspending(id: String, version: Int): ContentPackage?

    @Query("SELECT state FROM packages WHERE identifier = :id AND version = :version")
    protected abstract fun queryState(
            id: String,
            version: Int
    ): PackageInstallState?

    public open fun getState(
            id: String,
            version: Int
    ): PackageInstallState = queryState(id, version) ?: PackageInstallState.UNKNOWN

    /**
     * Same query as queryState, for coroutine callers; getStateSuspending maps its null to
     * UNKNOWN.
     */
    @Query("SELECT state FROM packages WHERE identifier = :id AND version = :version")
    protected abstract suspend fun queryStateSuspending(
            id: String,
            version: Int
    ): PackageInstallState?

    public open suspend fun getStateSuspending(
            id: String,
            version: Int
    ): PackageInstallState = queryStateSuspending(id, version) ?: PackageInstallState.UNKNOWN

    /**
     * The cause defaults to null, so a call without one clears any failureCause stored earlier.
     */
    @Query("UPDATE packages SET state = :state, failureCause = :cause WHERE identifier = :id AND version = :version")
    public abstract fun setStateForContentPackageVersion(
            id: String,
            version: Int,
            state: PackageInstallState,
            cause: DownloadFailureCause? = null
    )

    /**
     * Changes only the storage id; the state and failureCause stay as they were.
     */
    @Query("UPDATE packages SET storageId = :storageId WHERE identifier = :id AND version = :version")
    public abstract fun setStorageId(id: String, version: Int, storageId: String)

    /**
     * Deletes one package version with its bundles, files and download; returns the rows deleted.
     */
    @Query("DELETE FROM packages WHERE id = :id AND version = :version")
    public abstract fun removePackage(id: String, version: Int): Int

    // Delegates to the default implementation of [Dao.insert].
    override fun insert(obj: ContentPackage) {
        super.insert(obj)
    }
}
