package com.raltalor.purple.android.content

import com.raltalor.purple.android.content.manager.database.ContentPackage
import com.raltalor.purple.android.content.manager.database.PackageBundle
import com.raltalor.purple.android.content.manager.database.PackageFileWithState
import com.raltalor.purple.android.content.manager.database.Storage
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single

/**
 * The defaults at the top only unwrap ids from Storage or ContentPackage and forward them to the
 * id-based overloads. Implementations override the id versions.
 */
interface ContentManager {

    /**
     *  Use Storage:id to add package to storage
     */
    fun replaceBundles(
        storage: Storage,
        contentPackage: ContentPackage,
        packageBundles: List<PackageBundle>,
    ): Completable = addBundles(storage.id, contentPackage, packageBundles)

    /**
     * Use Storage:id to observe packages on storage
     */
    fun observePackages(storage: Storage): Single<List<ContentPackage>> =
        observePackages(storage.id)

    /**
     *  Use Storage:id to observe packages on storage
     */
    fun observePackagesAsync(
        storage: Storage,
    ): Single<List<ContentPackage>> = observePackagesAsync(storage.id)

    /**
     * Use ContentPackage:id and ContentPackage:version to remove bundles for the package
     */
    fun removeBundles(
        contentPackage: ContentPackage,
    ): Completable = removeBundles(contentPackage.id, contentPackage.version)

    /**
     * Adds additional bundles (files) to a given content package.
     */
    fun attachBundles(
        contentPackage: ContentPackage,
        bundles: List<PackageBundle>,
    ): Completable

    /**
     * A package is identified by its id together with its version. The same id with another
     * version is a separate entry.
     */
    fun loadState(packageId: String, version: Int): Single<ContentPackageState>

    /**
     * Removes the bundles of a content package version.
     */
    fun removeBundles(packageId: String, version: Int): Completable

    /**
     * Updates the bundles of the given content packages in the [to] storage.
     */
    suspend fun updateBundles(to: Storage, packageBundles: Map<ContentPackage, List<PackageBundle>>)

    /**
     * Refreshes the latest [ContentPackage] version: fetches its metadata files.
     */
    fun refreshPackage(packageId: String): Completable

    /**
     * Gets the ids of all packages.
     */
    suspend fun getPackageIds(): List<String>

    /**
     * (Re-)indexes a stored package: creates its file entries from its bundles.
     */
    fun removePackage(contentPackage: ContentPackage): Completable

    /**
     * Deletes a package version with its files.
     */
    fun deletePackage(contentPackage: ContentPackage): Completable

    /**
     * Stops the downloads of every version of a package and deletes them with their files.
     */
    fun removePackageNow(packageId: String): Completable

    /**
     * Gets all packages for the given storage.
     */
    fun observePackages(storageId: String): Single<List<ContentPackage>>

    /**
     * Gets all packages for the given storage.
     */
    fun observePackagesAsync(storageId: String): Single<List<ContentPackage>>

    /**
     * Gets all packages as a list.
     */
    fun getPackages(): List<ContentPackage>

    /**
     * Gets all packages on the given storage.
     */
    fun getPackagesForStorage(storage: Storage): Single<List<ContentPackage>>

    /**
     * Gets the [ContentStorage] (the files) of the latest version of a package.
     */
    fun getStorageById(packageId: String): ContentStorage

    /**
     * Observes storage events.
     */
    fun observeEvents(): Observable<ContentStorageManager.StorageEvent>

    /**
     * List of all [Storage]s.
     */
    fun getStorages(): Single<List<Storage>>

    /**
     * Returns the latest [ContentPackage] version for the given [packageId] or null.
     */
    fun findLatestPackage(packageId: String): ContentPackage?

    /**
     * Retrieves the latest [ContentPackage] version by id, if it exists.
     */
    fun getPackage(packageId: String): Maybe<ContentPackage>

    /**
     * This returns the state synchronously. getPackageState returns the same kind of value but is
     * suspending.
     */
    fun getState(packageId: String, version: Int): ContentPackageState

    suspend fun getPackageState(packageId: String, version: Int): ContentPackageState

    /**
     * This emits a Boolean through a stream. isPackageInstalled answers directly.
     */
    fun hasPackage(packageId: String): Single<Boolean>

    fun isPackageInstalled(packageId: String): Boolean

    /**
     * Returns the [Storage] matching a storage id, if it exists.
     */
    fun findStorage(storageId: String): Maybe<Storage>

    /**
     * total has no default, so every progress value must state it. current counts the packages
     * moved so far out of total, for example 3 of 10.
     */
    data class MoveOperation(val inProgress: Boolean = false, val current: Int = 0, val total: Int)

    /**
     * Gets the [ContentPackageDownloader] of a package, if the package exists.
     */
    fun getDownloadStatus(packageId: String): ContentPackageDownloader?

    /**
     * Adds all [PackageBundle]s of a content package to a storage.
     */
    fun addBundles(
        storageId: String,
        contentPackage: ContentPackage,
        bundles: List<PackageBundle>,
    ): Completable

    /**
     * Removes a [Storage].
     */
    fun removeStorage(storageId: String): Completable

    /**
     * List of all [Storage]s.
     */
    val allStorages: Single<List<Storage>>

    /**
     * The mounted [Storage]s, read anew on each subscription.
     */
    fun getAvailableStorages(): Flowable<List<Storage>>

    /**
     * Checks if a [Storage] is ready to use.
     */
    fun isStorageAvailable(storage: Storage): Single<Boolean>

    /**
     * Clears a [Storage]: deletes every package on it.
     */
    fun clearStorage(storageId: String): Completable

    /**
     * Moves the given packages to [toStorage], emitting the progress as [MoveOperation]s.
     */
    fun moveStorage(packages: List<ContentPackage>, toStorage: Storage): Observable<MoveOperation>

    /**
     * The [PackageEvent]s of all packages.
     */
    val contentPackageEvents: Observable<PackageEvent>

    /**
     * Adds a listener for [ContentPackageState] changes.
     */
    fun addListener(listener: ContentManagerListener)

    /**
     * This is a setter and not an add, so a second call presumably replaces the earlier listener.
     */
    fun setProgressListener(listener: ContentPackageDownloadListener)

    /**
     * Lets queued downloads run (true) or holds them (false); the kiosk passes true once its issue
     * states are loaded.
     */
    fun setDownloadsEnabled(enabled: Boolean)

    /**
     * Starts (or resumes) the download for a content package.
     */
    fun startDownload(packageId: String, version: Int): Completable

    suspend fun startDownloadSuspending(packageId: String, version: Int)

    /**
     * Pauses the download of a content package; emits whether it was paused.
     */
    fun stopDownload(packageId: String): Single<Boolean>

    /**
     * Gets the current settings, null until set.
     */
    fun getSettings(): RequestFactory?

    /**
     * Sets the settings.
     */
    fun setSettings(settings: RequestFactory)

    /**
     * Gets the active [Storage].
     */
    fun getActiveStorage(): Single<Storage>

    /**
     * Gets the files of a content package version with their state.
     */
    fun getBundles(packageId: String, version: Int): List<PackageFileWithState>
}
