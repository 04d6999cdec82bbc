package com.raltalor.purple.android.content

import com.raltalor.purple.android.content.manager.database.ContentPackage
import com.raltalor.purple.android.content.manager.database.PackageBundle
import com.raltalor.purple.android.content.manager.database.PackageFileWithState
import com.raltalor.purple.android.content.manager.database.Storage
import io.reactivex.p
import io.reactivex.v

/**
 * The defaults at the top only unwrap ids from Storage or ContentPackage and forward them to the
 * id-based overloads. Implementations override the id versions.
 */
interface ContentManager {

    /**
     *  Use Storage:id to add package to storage
     */
    fun addPackage(
        storage: Storage,
        contentPackage: ContentPackage,
        packageBundles: List<PackageBundle>,
    ): io.reactivex.a = addBundles(storage.id, contentPackage, packageBundles)

    /**
     * Use Storage:id to observe packages on storage
     */
    fun observePackages(storage: Storage): v<List<ContentPackage>> =
        observePackages(storage.id)

    /**
     *  Use Storage:id to observe packages on storage
     */
    fun observePackagesAsync(
        storage: Storage,
    ): v<List<ContentPackage>> = observePackagesAsync(storage.id)

    /**
     * Use ContentPackage:id and ContentPackage:version to remove bundles for the package
     */
    fun removeBundles(
        contentPackage: ContentPackage,
    ): io.reactivex.a = removeBundles(contentPackage.id, contentPackage.version)

    /**
     * Adds additional bundles (files) to a given content package.
     */
    fun attachBundles(
        contentPackage: ContentPackage,
        bundles: List<PackageBundle>,
    ): io.reactivex.a

    /**
     * A package is identified by its id together with its version. The same id with another
     * version is a separate entry.
     */
    fun observePackageState(packageId: String, version: Int): v<ContentPackageState>

    /**
     * Removes the bundles of a content package version.
     */
    fun removeBundles(packageId: String, version: Int): io.reactivex.a

    /**
     * Updates the bundles of the given content packages in the [to] storage.
     */
    suspend fun updateBundles(to: Storage, packageBundles: Map<ContentPackage, List<PackageBundle>>)

    /**
     * Refreshes a [ContentPackage] version.
     */
    suspend fun refreshPackage(packageId: String, version: Int)

    /**
     * Gets the ids of all packages.
     */
    suspend fun getPackageIds(): List<String>

    /**
     * Removes a package.
     */
    fun removePackage(contentPackage: ContentPackage): io.reactivex.a

    /**
     * Gets all packages for the given storage.
     */
    fun observePackages(storageId: String): v<List<ContentPackage>>

    /**
     * Gets all packages for the given storage.
     */
    fun observePackagesAsync(storageId: String): v<List<ContentPackage>>

    /**
     * Gets all packages as a list.
     */
    fun getPackages(): List<ContentPackage>

    /**
     * Gets a [ContentStorage] for a given storage id.
     */
    fun getStorageById(storageId: String): ContentStorage

    /**
     * Observes storage events.
     */
    fun observeEvents(): p<ContentStorageManager.StorageEvent>

    /**
     * List of all [Storage]s.
     */
    fun getStorages2(): v<List<Storage>>

    /**
     * Returns the [ContentPackage] for the given [packageId] or null.
     */
    fun getPackage(packageId: String): ContentPackage?

    /**
     * Retrieves a [ContentPackage] by id, if it exists.
     */
    fun findPackage(packageId: String): io.reactivex.k_2<ContentPackage?>

    /**
     * This returns the state synchronously. fetchState returns the same kind of value but is
     * suspending.
     */
    fun getState(packageId: String, version: Int): ContentPackageState

    suspend fun fetchState(packageId: String, version: Int): ContentPackageState

    /**
     * This emits a Boolean through a stream. isPackageInstalled answers directly.
     */
    fun hasPackage(packageId: String): v<Boolean>

    fun isPackageInstalled(packageId: String): Boolean

    /**
     * Returns the [Storage] matching a storage id, if it exists.
     */
    fun findStorage(storageId: String): io.reactivex.k_2<Storage?>

    /**
     * total has no default, so every progress value must state it. current counts the packages
     * moved so far out of total, for example 3 of 10.
     */
    data class MoveOperation(val inProgress: Boolean = false, val current: Int = 0, val total: Int)

    /**
     * Gets the current [DownloadTask], if any.
     */
    fun getDownloadStatus(storageId: String): DownloadTask?

    /**
     * Adds all [PackageBundle]s of a content package to a storage.
     */
    fun addBundles(
        storageId: String,
        contentPackage: ContentPackage,
        bundles: List<PackageBundle>,
    ): io.reactivex.a

    /**
     * Removes a [Storage].
     */
    fun removeStorage(storageId: String): io.reactivex.a

    /**
     * List of all [Storage]s.
     */
    fun getAllStorages(): v<List<Storage>>

    /**
     * Checks if a [Storage] is ready to use.
     */
    fun isStorageReady(storage: Storage): v<Boolean>

    /**
     * Clears a [Storage].
     */
    fun clearStorage(storageId: String): io.reactivex.a

    /**
     * Moves the given packages to [toStorage], emitting the progress as [MoveOperation]s.
     */
    fun moveStorage(packages: List<ContentPackage>, toStorage: Storage): p<MoveOperation>

    /**
     * Observes [PackageEvent]s.
     */
    fun observeDownloadProgress(): io.reactivex.g_2<PackageEvent>

    /**
     * Adds a listener for [ContentPackageState] changes.
     */
    fun addListener(listener: ContentManagerListener)

    /**
     * This is a setter and not an add, so a second call presumably replaces the earlier listener.
     */
    fun setProgressListener(listener: ContentPackageDownloadListener)

    /**
     * Pauses or resumes downloads.
     */
    fun setPaused(paused: Boolean)

    /**
     * Starts the download for a content package.
     */
    fun startDownload(packageId: String, version: Int): io.reactivex.a

    /**
     * Gets the current settings.
     */
    fun getSettings(): RequestFactory

    /**
     * Sets the settings.
     */
    fun setSettings(settings: RequestFactory)

    /**
     * Gets the active [Storage].
     */
    fun getActiveStorage(): v<Storage?>

    /**
     * Gets the files of a content package version with their state.
     */
    fun getBundles(packageId: String, version: Int): List<PackageFileWithState>
}
