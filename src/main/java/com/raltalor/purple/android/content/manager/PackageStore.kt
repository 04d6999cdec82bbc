/*
 * Keeps the database records of content packages, their bundles, files and downloads, and turns
 * every change to them into a package event for subscribers. A caller must run initialize first;
 * it migrates any packages.json file found on a storage into the database and starts listening for
 * storage mount and eject events. Every other public operation except observePackageChanges checks
 * that initialization is done and throws IllegalStateException if it is not. A package moves
 * through the install states UNKNOWN, INDEXING, INCOMPLETE and INDEXING_FAILED, and toPackageState
 * maps each of them, together with the download row, to the ContentPackageState that callers and
 * events see. Pkar bundles are listed over HTTP through HttpXarSource, so that their files can be
 * recorded while the package is stored, indexed or updated.
 */
package com.raltalor.purple.android.content.manager

import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import com.raltalor.purple.android.commons.network.NetworkException
import com.raltalor.purple.android.commons.network.OfflineException
import com.raltalor.purple.android.content.ContentManager
import com.raltalor.purple.android.content.ContentPackageState
import com.raltalor.purple.android.content.ContentStorageManager
import com.raltalor.purple.android.content.ContentStorageManager.StorageEvent
import com.raltalor.purple.android.content.DownloadException
import com.raltalor.purple.android.content.DownloadState
import com.raltalor.purple.android.content.FileState
import com.raltalor.purple.android.content.InitializationState
import com.raltalor.purple.android.content.PackageEvent as PackageChange
import com.raltalor.purple.android.content.PackageInstallState
import com.raltalor.purple.android.content.manager.database.ContentDatabase
import com.raltalor.purple.android.content.manager.database.ContentPackage
import com.raltalor.purple.android.content.manager.database.Download
import com.raltalor.purple.android.content.manager.database.DownloadFailureCause
import com.raltalor.purple.android.content.manager.database.PackageBundle
import com.raltalor.purple.android.content.manager.database.PackageDownload
import com.raltalor.purple.android.content.manager.database.PackageFile
import com.raltalor.purple.android.content.manager.database.PackageFileWithState
import com.raltalor.purple.android.content.manager.database.Storage
import com.raltalor.purple.android.logging.CrashLogger
import com.raltalor.purple.android.utils.extensions.exhaustive
import com.raltalor.purple.android.utils.rx.plusAssignSubject
import com.raltalor.xar.HttpException
import com.raltalor.xar.HttpXarSource
import com.raltalor.xar.XarException
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import mu.KLogging
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.io.InterruptedIOException
import java.net.UnknownHostException
import javax.net.ssl.SSLException

/**
 * Store and manage packages (possibly in different [Storage]s
 */
@Suppress("TooManyFunctions")
class PackageStore(
    private val contentManager: ContentManager,
    private val storageManager: ContentStorageManager,
    private val contentDatabase: ContentDatabase,
    private val okHttpClient: OkHttpClient
) {

    /**
     * The companion object provides the logger used by every method of this class.
     */
    companion object : KLogging()

    /**
     * Each DAO is fetched from contentDatabase on first use and then reused for the lifetime of
     * the store.
     */
    private val storageDaoLazy by lazy { contentDatabase.storageDao() }

    private val packageDaoLazy by lazy { contentDatabase.contentPackageDao() }

    private val bundleDaoLazy by lazy { contentDatabase.packageBundleDao() }

    private val fileDaoLazy by lazy { contentDatabase.fileDao() }

    private val downloadDaoLazy by lazy { contentDatabase.downloadDao() }

    /**
     * Every change that the store makes is published here. It is serialized because events come
     * from caller threads, from the io thread of the storage listener and from a GlobalScope
     * coroutine. A PublishRelay gives a subscriber only the events sent after it subscribed.
     */
    private val packageChanges: Relay<PackageChange> = PublishRelay.create<PackageChange>().toSerialized()

    /**
     * Holds the initialization state and starts at UNINITIALIZED. initialize moves it to
     * INITIALIZING and then to INITIALIZED. Because it is a BehaviorSubject, a new subscriber gets
     * the current value at once, which awaitInitialized relies on.
     */
    private var initState = BehaviorSubject.createDefault(InitializationState.UNINITIALIZED)

    /**
     * Returns StorageUnavailableState whenever the storage of the package is not mounted, whatever
     * install state the database holds. Otherwise it maps the stored install state through
     * toPackageState. It blocks the calling thread on isMounted.
     */
    private fun getStateForContentPackage(contentPackage: ContentPackage): ContentPackageState {
        checkInitialized()
        val id = contentPackage.id
        // A package whose storage row is missing is treated as corrupt data, so this throws
        // instead of returning a state.
        val storage = storageDaoLazy.findById(contentPackage.storageId)
            ?: throw IllegalStateException("Storage with id ${contentPackage.storageId} for package ${id} not found")
        val storageAvailable = storageManager.isMounted(storage).blockingGet()
        return if (storageAvailable) {
            val version = contentPackage.version
            toPackageState(packageDaoLazy.getState(id, version), id, version)
        } else {
            ContentPackageState.StorageUnavailableState
        }
    }

    /**
     * The comparison ignores case over the whole name. For packageId "abc", both "TOC-abc.xml" and
     * "toc-ABC.XML" match, but "TOC-abc.xml.bak" does not.
     */
    private fun isIndexFile(fileName: String, packageId: String): Boolean {
        return fileName.equals("pages-$packageId.xml", ignoreCase = true)
                || fileName.equals("TOC-$packageId.xml", ignoreCase = true)
                || fileName.equals("text-$packageId.css", ignoreCase = true)
                || fileName.equals("bundle-$packageId.xml", ignoreCase = true)
    }

    /**
     * Lets a JSONArray be used directly in a for loop by yielding each element as a JSONObject.
     * getJSONObject throws JSONException for any element that is not an object, and that aborts
     * the whole loop.
     */
    private operator fun JSONArray.iterator(): Iterator<JSONObject> {
        return (0 until length()).asSequence().map { getJSONObject(it) }.iterator()
    }

    /**
     * The returned Completable completes as soon as the subscription is made; it does not wait for
     * any storage events. After that, each Eject or Mount event is handled on an io thread for as
     * long as the subscription lasts.
     */
    private fun observeStorages(): Completable {
        return Completable.fromAction {
            storageManager.observeEvents()
                .subscribeOn(Schedulers.io())
                .subscribe { event ->
                    logger.trace { "Storage event: $event" }
                    // For an Eject event, each package on that storage reports a move from its
                    // database-derived state to StorageUnavailableState. A Mount event reports the
                    // reverse move. Neither changes the database.
                    when (event) {
                        is StorageEvent.Eject -> {
                            // The from-state is computed with toPackageState directly, not with
                            // getStateForContentPackage, because that method would already answer
                            // StorageUnavailableState once the storage is gone.
                            packageDaoLazy.getPackagesForStorage(event.storage.id).asSequence().forEach { contentPackage ->
                                val state = packageDaoLazy.getState(contentPackage.id, contentPackage.version)
                                packageChanges.plusAssignSubject(
                                    PackageChange.PackageStateChanged(
                                        contentPackage,
                                        toPackageState(
                                            state,
                                            contentPackage.id,
                                            contentPackage.version
                                        ),
                                        ContentPackageState.StorageUnavailableState
                                    )
                                )
                            }
                        }
                        is StorageEvent.Mount -> {
                            packageDaoLazy.getPackagesForStorage(event.storage.id).asSequence().forEach { contentPackage ->
                                val state = toPackageState(
                                    packageDaoLazy.getState(
                                        contentPackage.id,
                                        contentPackage.version
                                    ),
                                    contentPackage.id,
                                    contentPackage.version
                                )
                                packageChanges.plusAssignSubject(
                                    PackageChange.PackageStateChanged(
                                        contentPackage,
                                        ContentPackageState.StorageUnavailableState,
                                        state
                                    )
                                )
                            }
                        }
                    }
                }
        }
    }

    /**
     * Resolve the url of each pkar bundle and create a [PackageFile] for every file entry of its archive
     */
    private fun createPackageFiles(
        pkarBundles: Sequence<PackageBundle>,
        fileInfoProvider: FileStatusProvider
    ): List<PackageFile> {
        // For each pkar bundle, the request URL from the content settings is followed with a HEAD
        // request, and the files are then read from the archive index at the final URL.
        // getSettings() must not be null here, otherwise the !! throws.
        return pkarBundles.flatMap { pkar ->
            var finalUrl = contentManager.getSettings()!!.createRequest(pkar)
            try {
                // The HEAD response's request carries the URL that was actually fetched, after any
                // redirects, so the archive is later read from that address.
                val resolvedUrl = okHttpClient.newCall(
                    Request.Builder()
                        .url(finalUrl)
                        .head()
                        .build()
                ).execute().use { response ->
                    response.request.url
                }
                // Any failure of the HEAD call, including a network error, leaves finalUrl at the
                // URL from the settings, so resolving the URL never stops indexing.
                finalUrl = resolvedUrl
            } catch (e: Exception) {
                // keep the unresolved url
            }
            // Listing the entries reads the archive over the network. Directory entries are
            // skipped, and each remaining entry becomes one MISSING file row keyed by the bundle
            // id.
            HttpXarSource(finalUrl.toString(), okHttpClient).entries
                .asSequence()
                .filter { !it.isDirectory }
                .map { xarEntry ->
                    val path = xarEntry.safeFileName(pkar.id)
                    // The status code and availability come from fileInfoProvider for the entry's
                    // safe path, while the size and checksum come from the archive entry itself.
                    PackageFile(
                        pkar.id,
                        path,
                        xarEntry.size,
                        FileState.MISSING,
                        fileInfoProvider.resolveStatusCode(path),
                        fileInfoProvider.isAvailable(path),
                        xarEntry.checksum,
                        xarEntry.checksumAlgorithm.toChecksumType()
                    )
                }
        }.toList()
    }

    /**
     * Imports the packages listed in a storage's packages.json into the database, inside one
     * transaction. On success the file is renamed to packages.json.bak, so later initializations
     * skip it. On failure the file stays in place and the migration is tried again on the next
     * initialize.
     */
    private fun migrateStorage(storage: Storage) {
        val file = File(storage.path, "packages.json")
        if (file.exists()) {
            logger.info { "Migrating packages of storage $storage" }
            try {
                contentDatabase.runInTransaction {
                    // Each array element is one package description. A missing id, version or
                    // packageContents makes the parse throw, and the catch block below handles it.
                    for (json in JSONArray(file.readText())) {
                        val (contentPackage, bundles) = parsePackageDescription(storage.id, json)
                        packageDaoLazy.insert(contentPackage)
                        bundles.forEach { packageBundle ->
                            bundleDaoLazy.insert(packageBundle)
                        }
                    }
                }
                logger.warn { "Migrated packages of storage $storage" }
                file.renameTo(File(storage.path, "packages.json.bak"))
            } catch (e: Exception) {
                logger.error(e) { "Could not migrate packages of storage $storage" }
                CrashLogger.logMessage("Could not migrate storage path $storage: ${e.message}")
            }
        }
    }

    /**
     * Builds a package in state UNKNOWN on the given storage. displayName is optional, while id,
     * version and the packageContents array are required.
     */
    private fun parsePackageDescription(
        storageId: String, json: JSONObject
    ): Pair<ContentPackage, List<PackageBundle>> {
        val displayName = json.optString("displayName", "")
        val id = json.getString("id")
        val version = json.getInt("version")
        val contentPackage = ContentPackage(
            id,
            version,
            displayName,
            storageId,
            PackageInstallState.UNKNOWN
        )
        val bundles = json.getJSONArray("packageContents")
        return Pair(contentPackage, parseBundles(contentPackage, bundles))
    }

    /**
     * id, fileName and expectedSize are required for each bundle, and uri is read with optString,
     * so its absence does not throw. Each bundle is tied to the id and version of the given
     * package.
     */
    private fun parseBundles(contentPackage: ContentPackage, json: JSONArray): List<PackageBundle> {
        val result = ArrayList<PackageBundle>()
        for (jsonBundle in json) {
            val id = jsonBundle.getString("id")
            val fileName = jsonBundle.getString("fileName")
            val expectedSize = jsonBundle.getLong("expectedSize")
            val url = jsonBundle.optString("uri")
            result.add(
                PackageBundle(
                    id,
                    fileName,
                    expectedSize,
                    contentPackage.id,
                    contentPackage.version,
                    url
                )
            )
        }
        return result
    }

    /**
     * Get all [PackageFileWithState]s belonging to the given package and its files
     *
     * @param contentId   The id of the wanted package
     * @param version   The version of the wanted package
     * @return list of found files
     */
    fun getBundles(contentId: String, version: Int): List<PackageFileWithState> {
        // Returns the file rows with their state for this exact package version, not the bundle
        // rows the method name suggests.
        checkInitialized()
        return fileDaoLazy.getFilesWithStateForPackage(contentId, version)
    }

    /**
     * Delegates to getBundles with the package's id and version, so it performs the same
     * initialization check.
     */
    fun getPackageBundles(contentPackage: ContentPackage): List<PackageFileWithState> {
        return getBundles(contentPackage.id, contentPackage.version)
    }

    /**
     * Get a particular [PackageBundle] using the given `id`
     *
     * @param packageBundleId The id of the [PackageBundle]
     * @return the [PackageBundle] or null if not found
     */
    fun getBundle(packageBundleId: String): PackageBundle? {
        checkInitialized()
        return bundleDaoLazy.findById(packageBundleId)
    }

    /**
     * Returns the bundle rows of the package version, as opposed to the file rows returned by
     * getPackageBundles.
     */
    fun getPackageFileEntries(contentPackage: ContentPackage): List<PackageBundle> {
        checkInitialized()
        return bundleDaoLazy.getBundles(contentPackage.id, contentPackage.version)
    }

    /**
     * Get all [PackageFileWithState]s with the specified path for a given package, represented by [contentId]
     * and [version]
     *
     * @param contentId   The id of the wanted package
     * @param version   The version of the wanted package
     * @param path      The path of all wanted file
     * @return list of found files
     */
    fun getFilesAtPath(contentId: String, version: Int, path: String): List<PackageFileWithState> {
        checkInitialized()
        return fileDaoLazy.getFileWithStateForPath(contentId, version, path)
    }

    /**
     * Does the same as getStateForContentPackage, but suspends on the DAO calls and the mount
     * check instead of blocking.
     */
    private suspend fun getStateForContentPackageSuspending(contentPackage: ContentPackage): ContentPackageState {
        checkInitialized()
        val id = contentPackage.id
        val storage = storageDaoLazy.findByIdSuspending(contentPackage.storageId)
            ?: throw IllegalStateException("Storage with id ${contentPackage.storageId} for package ${id} not found")
        val storageAvailable = storageManager.isMounted(storage).await()
        if (!storageAvailable) {
            return ContentPackageState.StorageUnavailableState
        }
        val version = contentPackage.version
        return toPackageState(packageDaoLazy.getStateSuspending(id, version), id, version)
    }

    /**
     * A package version that is not in the database yields UnknownState instead of an error.
     */
    suspend fun getStateForContentVersionSuspending(contentId: String, version: Int): ContentPackageState {
        checkInitialized()
        val contentPackage = packageDaoLazy.getPackageForVersionSuspending(contentId, version)
            ?: return ContentPackageState.UnknownState
        return getStateForContentPackageSuspending(contentPackage)
    }

    /**
     * Looks the package up by id alone, without a version. It returns null when either the package
     * or its storage row is missing.
     */
    fun getStorageForPackage(id: String): Storage? {
        checkInitialized()
        return packageDaoLazy.getPackage(id)?.let {
            storageDaoLazy.findById(it.storageId)
        }
    }

    /**
     * This is the blocking counterpart of getStateForContentVersionSuspending, and an unknown
     * package version again yields UnknownState.
     */
    fun getPackageState(contentId: String, version: Int): ContentPackageState {
        checkInitialized()
        val contentPackage = packageDaoLazy.getPackageForVersion(contentId, version)
            ?: return ContentPackageState.UnknownState
        return getStateForContentPackage(contentPackage)
    }

    /**
     * Get the stored [ContentPackage] for the given `contentId` if it exists
     *
     * @param contentId The id of the package
     * @return the package or null if not existing
     */
    fun getPackage(contentId: String): ContentPackage? {
        checkInitialized()
        return packageDaoLazy.getPackage(contentId)
    }

    fun getPackageFiles(contentPackage: ContentPackage): List<PackageFile> {
        checkInitialized()
        return fileDaoLazy.getFilesForPackage(contentPackage.id, contentPackage.version)
    }

    /**
     * Despite its name, this streams the list of active download rows from the database, not
     * packages.
     */
    fun observePackages(): Flow<List<Download>> {
        checkInitialized()
        return downloadDaoLazy.observeActiveDownloads()
    }

    /**
     * Wait until the store is ready to use
     */
    private fun awaitInitialized(): Completable {
        // If the state is already INITIALIZED, the BehaviorSubject replays it, so this completes
        // at once; otherwise it completes on the first INITIALIZED value.
        return initState.filter { state -> state == InitializationState.INITIALIZED }
            .take(1)
            .ignoreElements()
    }

    /**
     * Nothing happens until the Completable is subscribed. Only the caller that finds the state
     * UNINITIALIZED does the work. Later callers either complete at once or wait through
     * awaitInitialized. The state becomes INITIALIZED only when the Completable returned to that
     * first caller completes.
     */
    fun initialize(): Completable {
        return Completable.defer {
            // The check of the state and the move to INITIALIZING happen under one lock. This
            // stops two concurrent subscribers from both running the migration.
            synchronized(initState) {
                when (initState.value) {
                    InitializationState.UNINITIALIZED -> {
                        initState.onNext(InitializationState.INITIALIZING)
                        // Migration blocks the subscribing thread and handles every storage known
                        // to the storage manager before any storage events are listened to.
                        storageManager.getStorages().blockingGet().forEach { storage ->
                            migrateStorage(storage)
                        }
                        observeStorages().doOnComplete {
                            initState.onNext(InitializationState.INITIALIZED)
                        }
                    }
                    InitializationState.INITIALIZED -> Completable.complete()
                    else -> awaitInitialized()
                }
            }
        }
    }

    /**
     * hide() keeps subscribers from reaching the relay itself. BUFFER keeps every event for slow
     * subscribers instead of dropping any of them.
     */
    fun observePackageChanges(): Flowable<PackageChange> {
        return packageChanges.hide().toFlowable(BackpressureStrategy.BUFFER)
    }

    /**
     * Only the download row of this package version is deleted. The package, bundle and file rows
     * stay in place.
     */
    fun removePackage(contentPackage: ContentPackage) {
        checkInitialized()
        downloadDaoLazy.deleteDownload(contentPackage.id, contentPackage.version)
    }

    /**
     * Remove the given package version from the store
     *
     * @param id the id of the package
     * @param version the version of the package
     * @return true if the package was removed, false otherwise
     */
    fun reactivatePackage(id: String, version: Int): Boolean {
        checkInitialized()
        val contentPackage = packageDaoLazy.getPackageForVersion(id, version) ?: return false
        val storage =
            storageDaoLazy.findById(contentPackage.storageId) ?: throw IllegalStateException("No storage for package $contentPackage found")
        // The install state is read before the delete, because afterwards the package row is gone
        // and the state could no longer be mapped for the event.
        val packageStateBeforeRemoval = packageDaoLazy.getState(id, version)
        // Both events are sent only if the DAO reports at least one removed row. The state change
        // to UnknownState comes first, followed by PackageRemoved for the storage.
        return (packageDaoLazy.removePackage(id, version) != 0).also { updated ->
            if (updated) {
                packageChanges.plusAssignSubject(
                    PackageChange.PackageStateChanged(
                        contentPackage,
                        toPackageState(packageStateBeforeRemoval, id, version),
                        ContentPackageState.UnknownState
                    )
                )
                packageChanges.plusAssignSubject(
                    PackageChange.PackageRemoved(
                        storage, contentPackage
                    )
                )
            }
        }
    }

    /**
     * The state is read before and after the download row is marked failed, and the change is
     * published as a pair. Both reads can return StorageUnavailableState if the storage is
     * unmounted.
     */
    fun markPackageFailed(contentPackage: ContentPackage, cause: DownloadFailureCause) {
        checkInitialized()
        logger.info { "Marking package $contentPackage as failed: $cause" }
        val oldState = getStateForContentPackage(contentPackage)
        downloadDaoLazy.markFailed(contentPackage.id, contentPackage.version, cause)
        packageChanges.plusAssignSubject(
            PackageChange.PackageStateChanged(contentPackage, oldState, getStateForContentPackage(contentPackage))
        )
    }

    /**
     * Stores the new install state and failure cause, then publishes the change from the old
     * mapped state to the new one.
     */
    fun updatePackageState(
        contentPackage: ContentPackage,
        state: PackageInstallState,
        cause: DownloadFailureCause? = null
    ) {
        checkInitialized()
        val from = toPackageState(
            packageDaoLazy.getState(contentPackage.id, contentPackage.version), contentPackage.id, contentPackage.version
        )
        packageDaoLazy.setStateForContentPackageVersion(contentPackage.id, contentPackage.version, state, cause)
        // The given cause is passed on, so an IndexingFailedState or IncompleteState carries it
        // directly instead of the value that toPackageState would otherwise look up.
        val to = toPackageState(
            packageDaoLazy.getState(contentPackage.id, contentPackage.version), contentPackage.id, contentPackage.version, cause
        )
        packageChanges.plusAssignSubject(
            PackageChange.PackageStateChanged(contentPackage, from, to)
        )
    }

    /**
     * The file is identified by its bundle id and path, and delegation means the initialization
     * check still applies.
     */
    fun updateFileState(packageFile: PackageFile, fileState: FileState) {
        setFileState(packageFile.bundleId, packageFile.path, fileState)
    }

    fun setFileState(bundleId: String, path: String, fileState: FileState) {
        checkInitialized()
        fileDaoLazy.setFileState(bundleId, path, fileState)
    }

    /**
     * Only the storage id of the package version changes in the database here. Subscribers see the
     * move as PackageRemoved from the old storage followed by PackageAdded on the new one.
     */
    fun moveToStorage(contentPackage: ContentPackage, newStorage: Storage) {
        checkInitialized()
        // The old storage is looked up before the update, because afterwards the package row
        // points to the new storage.
        val oldStorage = storageDaoLazy.findById(contentPackage.storageId) ?: throw IllegalStateException(
            "Storage with id ${contentPackage.storageId} for package ${contentPackage.id} not found"
        )
        packageDaoLazy.setStorageId(contentPackage.id, contentPackage.version, newStorage.id)
        packageChanges.plusAssignSubject(
            PackageChange.PackageRemoved(
                oldStorage,
                contentPackage
            )
        )
        packageChanges.plusAssignSubject(
            PackageChange.PackageAdded(
                newStorage,
                contentPackage
            )
        )
    }

    /**
     * Despite the name, this resumes the package, as its log line says. For UNKNOWN, INCOMPLETE or
     * INDEXING it queues a new download when no download row exists, and otherwise it unpauses the
     * existing one. All other states are left unchanged.
     */
    fun discardPackage(id: String, version: Int) {
        checkInitialized()
        val contentPackage = packageDaoLazy.getPackageForVersion(id, version) ?: throw IllegalArgumentException(
            "No such package found"
        )
        logger.debug { "Resuming package $contentPackage" }
        when (packageDaoLazy.getState(id, version)) {
            PackageInstallState.UNKNOWN, PackageInstallState.INCOMPLETE, PackageInstallState.INDEXING -> {
                when (downloadDaoLazy.getDownload(id, version)) {
                    // queuePackageDownload only inserts a download for an INCOMPLETE package. So
                    // an UNKNOWN or INDEXING package without a download row ends up with no
                    // change.
                    null -> queuePackageDownload(contentPackage)
                    else -> setPaused(contentPackage, false)
                }.exhaustive
            }
            PackageInstallState.INDEXING_FAILED -> Unit
            else -> Unit
        }.exhaustive
    }

    /**
     * Returns true only when a pause was applied. A package that is unknown, not INDEXING or
     * INCOMPLETE, or has a download in a state other than QUEUED, DOWNLOADING or IDLE returns
     * false.
     */
    fun pausePackage(contentId: String): Boolean {
        checkInitialized()
        val contentPackage = packageDaoLazy.getPackage(contentId)
        if (contentPackage == null) {
            logger.warn { "No package with id $contentId found to pause" }
            return false
        }
        logger.debug { "Pausing package $contentPackage" }
        return when (packageDaoLazy.getState(contentId, contentPackage.version)) {
            PackageInstallState.INDEXING, PackageInstallState.INCOMPLETE -> {
                // A package without a download row is treated as IDLE, so an INCOMPLETE package
                // with no download is still passed to setPaused and reported as paused.
                when (downloadDaoLazy.getStateOrDefault(contentId, contentPackage.version, DownloadState.IDLE)) {
                    DownloadState.QUEUED, DownloadState.DOWNLOADING, DownloadState.IDLE -> {
                        setPaused(contentPackage, true)
                        true
                    }
                    else -> false
                }.exhaustive
            }
            else -> false
        }
    }

    /**
     * Create the files of an already stored package from its bundles
     */
    fun indexPackage(contentPackage: ContentPackage, fileInfoProvider: FileStatusProvider) {
        // Logging happens before the initialization check, so a call on an uninitialized store is
        // still logged before it throws.
        logger.debug { "Indexing package $contentPackage" }
        checkInitialized()
        val id = contentPackage.id
        val version = contentPackage.version
        try {
            val bundles = bundleDaoLazy.getBundles(id, version)
            // A package with no bundles is removed from the database, and the exception is
            // rethrown below without setting INDEXING_FAILED.
            if (bundles.isEmpty()) {
                throw PackageWithoutBundlesException("No bundles for package $id / $version")
            }
            // Plain file bundles map one to one onto MISSING file rows. The pkar bundles are
            // expanded over the network before the transaction, so no network call runs inside it.
            val files = bundles.filterFileBundles().map { bundle ->
                PackageFile(bundle.id, bundle.fileName, bundle.size, FileState.MISSING)
            }.toList()
            val pkarFiles = createPackageFiles(bundles.filterPkarBundles(), fileInfoProvider)
            contentDatabase.runInTransaction {
                files.forEach { packageFile ->
                    fileDaoLazy.insert(packageFile)
                }
                pkarFiles.forEach { packageFile ->
                    fileDaoLazy.insert(packageFile)
                }
            }
            // Moving to INCOMPLETE also publishes the state change for the package.
            updatePackageState(contentPackage, PackageInstallState.INCOMPLETE)
            logger.debug { "Indexed package $contentPackage" }
        } catch (e: Exception) {
            if (e is PackageWithoutBundlesException) {
                packageDaoLazy.removePackage(id, version)
                throw e
            }
            // Decides which error to record and rethrow. A XarException is unwrapped to its
            // innermost cause. An HttpException becomes an IOException, and other SSL or IO causes
            // become a NetworkException wrapping the original exception.
            val error: Throwable? = when (e) {
                is InterruptedIOException -> {
                    logger.warn { "Indexing of package $contentPackage was interrupted" }
                    e
                }
                is XarException -> {
                    var cause: Throwable = e
                    // unwrap nested xar exceptions to act on the underlying exception
                    while (cause.cause != null && cause is XarException) {
                        cause = cause.cause!!
                    }
                    when {
                        cause is InterruptedIOException -> {
                            logger.warn { "Indexing of package $contentPackage was interrupted" }
                            // null does not mean the error is ignored. It sends the flow to the
                            // block after this one, which marks the original exception as failed
                            // and rethrows it.
                            null
                        }
                        cause is HttpException -> cause.toIoException()
                        cause is SSLException || cause is IOException -> NetworkException(cause = e)
                        else -> cause
                    }
                }
                else -> e
            }
            // In every path except the bundle-less case, the package ends in INDEXING_FAILED with
            // a cause derived from the chosen error, and that error is rethrown to the caller.
            if (error != null) {
                val failureCause = error.toFailureCause()
                logger.error(error) { "Could not index package $contentPackage ($e): $failureCause" }
                updatePackageState(contentPackage, PackageInstallState.INDEXING_FAILED, failureCause)
                throw error
            }
            val failureCause = e.toFailureCause()
            logger.error(e) { "Could not index package $contentPackage: $failureCause" }
            updatePackageState(contentPackage, PackageInstallState.INDEXING_FAILED, failureCause)
            throw e
        }
    }

    /**
     * Update an existing [ContentPackage]
     *
     * @param packageBundles The [PackageBundle]s to update with
     */
    fun updatePackage(contentPackage: ContentPackage, packageBundles: List<PackageBundle>, fileInfoProvider: FileStatusProvider) {
        // Replaces the package's current version with the given one in a single transaction. The
        // new version is inserted as INCOMPLETE, and its bundles and files are recorded.
        // PackageUpdated is published only after the transaction succeeds.
        logger.info { "Updating package $contentPackage" }
        checkInitialized()
        try {
            val id = contentPackage.id
            // The old package is found by id alone. Its storage is the one reported in the
            // PackageUpdated event, while the new package row gets whatever storage id
            // contentPackage carries.
            val oldPackage = packageDaoLazy.getPackage(id) ?: throw IllegalStateException("No old package with id $id found")
            val storage =
                storageDaoLazy.findById(oldPackage.storageId) ?: throw IllegalStateException("Package $oldPackage has no storage!?!")
            val oldVersion = oldPackage.version
            contentDatabase.runInTransaction {
                packageDaoLazy.removePackage(id, oldVersion)
                packageDaoLazy.insert(contentPackage.copy(state = PackageInstallState.INCOMPLETE))
                val fileBundles = packageBundles.filterFileBundles()
                val files = fileBundles.map { bundle ->
                    PackageFile(bundle.id, bundle.fileName, bundle.size, FileState.MISSING)
                }
                val pkarBundles = packageBundles.filterPkarBundles()
                // The pkar entries are listed over the network from inside the transaction, so a
                // network failure here aborts the whole update before it finishes.
                val pkarFiles = createPackageFiles(pkarBundles, fileInfoProvider)
                fileBundles.forEach {
                    bundleDaoLazy.insert(it)
                }
                files.forEach { packageFile ->
                    fileDaoLazy.insert(packageFile)
                }
                pkarBundles.forEach {
                    bundleDaoLazy.insert(it)
                }
                pkarFiles.forEach { packageFile ->
                    fileDaoLazy.insert(packageFile)
                }
            }
            packageChanges.plusAssignSubject(PackageChange.PackageUpdated(storage, oldPackage, contentPackage))
        } catch (e: Exception) {
            logger.warn { "Could not update package $contentPackage: $e" }
            var error: Throwable = e
            // Only XarExceptions are rewritten. An HttpException cause becomes an IOException, and
            // an unknown host becomes a DownloadException wrapping OfflineException; any other
            // exception is rethrown as it is.
            if (error is XarException) {
                error = error.unwrapXarException()
                if (error is HttpException) {
                    error = error.toIoException()
                } else if (error is UnknownHostException) {
                    error = DownloadException(OfflineException(error.message))
                }
            }
            throw error
        }
    }

    /**
     * Stores the new download state and publishes the package state before and after the write, so
     * listeners see how the download change shows up in the overall package state.
     */
    fun updateDownloadState(
        contentPackage: ContentPackage,
        state: DownloadState
    ) {
        checkInitialized()
        logger.debug { "Download state of package $contentPackage changed to $state" }
        val id = contentPackage.id
        val version = contentPackage.version
        val oldState = getStateForContentPackage(contentPackage)
        downloadDaoLazy.setState(id, version, state)
        val newState = getStateForContentPackage(contentPackage)
        packageChanges.plusAssignSubject(PackageChange.PackageStateChanged(contentPackage, oldState, newState))
    }

    /**
     * The percentage is stored and published as given, with no check of its range.
     */
    fun updateDownloadProgress(contentPackage: ContentPackage, percentage: Int) {
        checkInitialized()
        logger.debug { "Download progress of package $contentPackage: $percentage%" }
        downloadDaoLazy.setProgress(contentPackage.id, contentPackage.version, percentage)
        packageChanges.plusAssignSubject(PackageChange.PackageDownloadProgressChanged(contentPackage, percentage))
    }

    /**
     * The time is written to the download's updatedAt field, keyed by content id only.
     */
    fun setRetryAfter(contentId: String, millis: Long) {
        checkInitialized()
        downloadDaoLazy.setUpdatedAt(contentId, millis)
    }

    /**
     * The package and its bundles are saved first and then moved to INDEXING. After that the files
     * are listed and saved, the package is refreshed through the content manager unless
     * offlineMode is set, and it finally moves to INCOMPLETE before PackageAdded is published.
     */
    fun storePackage(
        storage: Storage,
        contentPackage: ContentPackage,
        packageBundles: List<PackageBundle>,
        fileInfoProvider: FileStatusProvider,
        offlineMode: Boolean = false
    ) {
        logger.debug { "Storing package $contentPackage" }
        checkInitialized()
        val id = contentPackage.id
        try {
            val fileBundles = packageBundles.filterFileBundles()
            val pkarBundles = packageBundles.filterPkarBundles()
            // The package and bundle rows are written before the network listing. If the listing
            // then fails, the package stays in the database and is marked INDEXING_FAILED by the
            // catch blocks.
            contentDatabase.runInTransaction {
                packageDaoLazy.insert(contentPackage)
                fileBundles.forEach { packageBundle ->
                    bundleDaoLazy.insert(packageBundle)
                }
                pkarBundles.forEach { packageBundle ->
                    bundleDaoLazy.insert(packageBundle)
                }
            }
            updatePackageState(contentPackage, PackageInstallState.INDEXING)
            logger.debug { "Indexing files of package $contentPackage" }
            val files = fileBundles.map { bundle ->
                PackageFile(bundle.id, bundle.fileName, bundle.size, FileState.MISSING)
            }
            val pkarFiles = createPackageFiles(pkarBundles, fileInfoProvider)
            contentDatabase.runInTransaction {
                files.forEach { packageFile ->
                    fileDaoLazy.insert(packageFile)
                }
                pkarFiles.forEach { packageFile ->
                    fileDaoLazy.insert(packageFile)
                }
            }
            if (!offlineMode) {
                // This blocks the calling thread until the content manager has refreshed the
                // package.
                contentManager.refreshPackage(id).blockingAwait()
            }
            updatePackageState(contentPackage, PackageInstallState.INCOMPLETE)
            logger.debug { "Stored package $contentPackage" }
            packageChanges.plusAssignSubject(PackageChange.PackageAdded(storage, contentPackage))
        } catch (e: InterruptedIOException) {
            logger.warn { "Storing of package $contentPackage was interrupted" }
            updatePackageState(contentPackage, PackageInstallState.INDEXING_FAILED)
        } catch (e: InterruptedException) {
            logger.warn { "Storing of package $contentPackage was interrupted" }
            updatePackageState(contentPackage, PackageInstallState.INDEXING_FAILED)
        } catch (e: Exception) {
            logger.warn { "Could not store package $contentPackage: $e" }
            // The XarException chain is unwrapped with the same loop as in indexPackage. An
            // HttpException cause is turned into an IOException before the failure cause is
            // derived and the error rethrown.
            var cause: Throwable = e
            if (cause is XarException) {
                // unwrap individual xar exceptions to act on different network exceptions
                while (cause.cause != null && cause is XarException) {
                    cause = cause.cause!!
                }
                if (cause is HttpException) {
                    cause = cause.toIoException()
                }
            }
            updatePackageState(contentPackage, PackageInstallState.INDEXING_FAILED, cause.toFailureCause())
            throw cause
        }
    }

    /**
     * Inserts a QUEUED download row only for an INCOMPLETE package. For any other state it returns
     * silently.
     */
    fun queuePackageDownload(contentPackage: ContentPackage) {
        checkInitialized()
        if (packageDaoLazy.getState(contentPackage.id, contentPackage.version) != PackageInstallState.INCOMPLETE) {
            return
        }
        downloadDaoLazy.insert(
            PackageDownload(contentPackage.id, contentPackage.version, state = DownloadState.QUEUED)
        )
    }

    /**
     * Writes every package, with its bundles and a QUEUED download, in one transaction, each in
     * state INDEXING. No file rows are created here.
     */
    fun addPackagesWithoutIndexAndQueueDownloads(storage: Storage, contentPackages: Map<ContentPackage, List<PackageBundle>>) {
        logger.debug { "Adding packages without index" }
        checkInitialized()
        try {
            contentDatabase.runInTransaction {
                contentPackages.forEach { (contentPackage, bundles) ->
                    logger.debug { "Adding package $contentPackage" }
                    packageDaoLazy.insert(contentPackage.copy(state = PackageInstallState.INDEXING))
                    bundles.filterFileBundles().forEach { packageBundle ->
                        bundleDaoLazy.insert(packageBundle)
                    }
                    bundles.filterPkarBundles().forEach { packageBundle ->
                        bundleDaoLazy.insert(packageBundle)
                    }
                    downloadDaoLazy.insert(
                        PackageDownload(
                            contentPackage.id,
                            contentPackage.version,
                            state = DownloadState.QUEUED
                        )
                    )
                }
            }
            // The events are sent from a coroutine after the transaction has committed. Each one
            // reports a move from UnknownState to an IndexingState whose download flag is true,
            // because a download row now exists.
            GlobalScope.launch {
                // The keys are copied into a list before the loop runs.
                contentPackages.keys.toList().forEach { contentPackage ->
                    packageChanges.plusAssignSubject(
                        PackageChange.PackageStateChanged(
                            contentPackage,
                            toPackageState(PackageInstallState.UNKNOWN, contentPackage.id, contentPackage.version),
                            toPackageState(PackageInstallState.INDEXING, contentPackage.id, contentPackage.version)
                        )
                    )
                }
            }
        } catch (e: Exception) {
            logger.warn { "Could not add packages: $e" }
            var cause: Throwable = e
            if (cause is XarException) {
                cause = cause.unwrapXarException()
                if (cause is HttpException) {
                    cause = cause.toIoException()
                }
            }
            // On failure, every package in the map is marked INDEXING_FAILED with the same cause
            // before the error is rethrown.
            contentPackages.keys.forEach { contentPackage ->
                updatePackageState(contentPackage, PackageInstallState.INDEXING_FAILED, cause.toFailureCause())
            }
            throw cause
        }
    }

    private fun checkInitialized() {
        // Any state other than INITIALIZED fails, including INITIALIZING while initialize is still
        // running.
        if (initState.value != InitializationState.INITIALIZED) {
            throw IllegalStateException("Cannot perform action for uninitialized package store, state ${initState.value}")
        }
    }

    /**
     * The state is read before and after the paused flag is written, and an event is published
     * only if the two differ.
     */
    private fun setPaused(contentPackage: ContentPackage, paused: Boolean) {
        checkInitialized()
        val oldState = getPackageState(contentPackage.id, contentPackage.version)
        downloadDaoLazy.setPaused(contentPackage.id, contentPackage.version, paused)
        getPackageState(contentPackage.id, contentPackage.version).let { newState ->
            if (oldState != newState) {
                packageChanges.plusAssignSubject(PackageChange.PackageStateChanged(contentPackage, oldState, newState))
            }
        }
    }

    /**
     * Maps the install state stored in the database to the state shown to callers. INDEXING
     * reports whether a download row exists. INDEXING_FAILED uses the given cause, or else the
     * cause stored on the package. UNKNOWN maps to UnknownState, and every other install state
     * maps to CompleteState.
     */
    private fun toPackageState(
        state: PackageInstallState,
        contentId: String,
        contentVersion: Int,
        cause: DownloadFailureCause? = null
    ): ContentPackageState {
        return when (state) {
            PackageInstallState.UNKNOWN -> ContentPackageState.UnknownState
            PackageInstallState.INDEXING -> ContentPackageState.IndexingState(
                downloadDaoLazy.getDownload(contentId, contentVersion) != null
            )
            PackageInstallState.INDEXING_FAILED -> ContentPackageState.IndexingFailedState(
                cause ?: packageDaoLazy.getPackageForVersion(contentId, contentVersion)?.failureCause
            )
            PackageInstallState.INCOMPLETE -> {
                val download = downloadDaoLazy.getDownload(contentId, contentVersion)
                // When a download row exists, its stored progress is used as it is.
                val progress = if (download != null) {
                    download.progress
                } else {
                    // without a download the progress is derived from the completed files
                    val files = fileDaoLazy.getFilesForPackage(contentId, contentVersion)
                    if (files.isEmpty()) {
                        0
                    } else {
                        // Integer percentage of completed files, rounded down. For example, 3
                        // complete files out of 8 give 300 / 8 = 37.
                        files.count { it.state == FileState.COMPLETE } * 100 / files.size
                    }
                }
                // Without a download row, the state is reported as IDLE and not paused.
                ContentPackageState.IncompleteState(
                    download?.state ?: DownloadState.IDLE,
                    download?.paused ?: false,
                    progress,
                    cause
                )
            }
            else -> ContentPackageState.CompleteState
        }
    }
}
