/*
 * Builds the Rx streams behind the storage settings. manageablePackages is the core: it reads the
 * packages on a storage, asks the content source for their issues, and pairs each package with the
 * issue whose contentId equals the package id. The size and usage functions build on it, while
 * loadIssueContentPackages, load and toStorageUsageInfos only adapt stream types. Storages are
 * handled one after another, and sizes come from walking each package's directory on disk.
 */
package com.raltalor.purple.android.ui.settings

import com.raltalor.purple.android.content.ContentManager
import com.raltalor.purple.android.content.KioskContentSource
import com.raltalor.purple.android.content.manager.database.Storage
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * Loads what the storage settings show: the downloaded issues on a storage (the content packages
 * whose issue the catalog knows, the ones the settings can delete or move), their sizes, and the
 * usage of each storage.
 */
object StorageLoader {

    /**
     * The content packages on [storage] with their issues. A package id is the issue's content id,
     * `publicationId/issueId`.
     */
    fun loadIssueContentPackages(
        contentManager: ContentManager,
        downloadableIssueService: KioskContentSource,
        storage: Storage
    ): Observable<List<IssueContentPackage>> =
        manageablePackages(contentManager, downloadableIssueService, storage).toObservable()

    /**
     * Same as [loadIssueContentPackages].
     */
    fun load(
        contentManager: ContentManager,
        downloadableIssueService: KioskContentSource,
        storage: Storage
    ): Observable<List<IssueContentPackage>> =
        loadIssueContentPackages(contentManager, downloadableIssueService, storage)

    /**
     * Packages whose issue the feed does not return are dropped, so the list can be shorter than
     * the storage's packages. The package query is subscribed on the io scheduler. The feed is
     * requested with the part of each id after the first slash but matched against the full id.
     * For example, package "pub/42" requests "42" and keeps the issue whose contentId is "pub/42";
     * an id without a slash is requested whole.
     */
    fun manageablePackages(
        contentManager: ContentManager,
        downloadableIssueService: KioskContentSource,
        storage: Storage
    ): Single<List<IssueContentPackage>> =
        contentManager.getPackagesForStorage(storage)
            .subscribeOn(Schedulers.io())
            .flatMap { packages ->
                downloadableIssueService.loadFeed(packages.map { it.id.substringAfter("/") })
                    .map { issues ->
                        packages.mapNotNull { contentPackage ->
                            issues.firstOrNull { it.contentId == contentPackage.id }
                                ?.let { IssueContentPackage(it, contentPackage) }
                        }
                    }
            }

    /**
     * The manageable packages on [storage], each with the bytes its files take.
     */
    fun manageablePackagesWithSize(
        contentManager: ContentManager,
        downloadableIssueService: KioskContentSource,
        storage: Storage
    ): Single<List<Pair<IssueContentPackage, Long>>> =
        manageablePackages(contentManager, downloadableIssueService, storage)
            .map { packages -> packages.map { it to packageSize(contentManager, it) } }

    /**
     * The usage of each of the [storages], emitted once they are all read.
     */
    fun toStorageUsageInfos(
        storages: Single<List<Storage>>,
        contentManager: ContentManager,
        downloadableIssueService: KioskContentSource
    ): Observable<List<StorageUsageInfo>> =
        storages.toObservable().concatMapSingle { usageInfos(it, contentManager, downloadableIssueService) }

    /**
     * The usage of the storages, again each time the list of [storages] changes.
     */
    fun loadStorages(
        storages: Flowable<List<Storage>>,
        contentManager: ContentManager,
        downloadableIssueService: KioskContentSource
    ): Observable<List<StorageUsageInfo>> =
        storages.toObservable().concatMapSingle { usageInfos(it, contentManager, downloadableIssueService) }

    /**
     * Reads storages one after another in list order, so the result keeps that order, and an empty
     * list gives an empty result. Each entry combines the storage's total and usable space with
     * its package count, summed bytes and availability. For example, two packages of 10 and 30
     * bytes give a count of 2 and 40 bytes.
     */
    private fun usageInfos(
        storages: List<Storage>,
        contentManager: ContentManager,
        downloadableIssueService: KioskContentSource
    ): Single<List<StorageUsageInfo>> =
        Observable.fromIterable(storages)
            .concatMapSingle { storage ->
                manageablePackagesWithSize(contentManager, downloadableIssueService, storage)
                    .zipWith(contentManager.isStorageAvailable(storage)) { packages, available ->
                        StorageUsageInfo(
                            storage,
                            storage.totalSpace,
                            storage.usableSpace,
                            packages.size,
                            packages.sumOf { it.second },
                            available
                        )
                    }
            }
            .toList()

    /**
     * Looks up the storage by the package id and walks its whole directory tree, adding the
     * lengths of regular files only; directories add nothing. It runs inside the map of
     * manageablePackagesWithSize, so that stream waits on the file system.
     */
    private fun packageSize(contentManager: ContentManager, issueContentPackage: IssueContentPackage): Long =
        contentManager.getStorageById(issueContentPackage.contentPackage.id).rootDirectory
            .walkTopDown()
            .filter { it.isFile }
            .sumOf { it.length() }
}

/**
 * The usage of each storage of this list, see [StorageLoader.toStorageUsageInfos].
 */
fun Single<List<Storage>>.combineWithIssueCountPerStorage(
    contentManager: ContentManager,
    downloadableIssueService: KioskContentSource
): Observable<List<StorageUsageInfo>> =
    StorageLoader.toStorageUsageInfos(this, contentManager, downloadableIssueService)
