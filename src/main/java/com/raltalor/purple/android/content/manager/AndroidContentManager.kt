/*
 * Builds the app's content stack and exposes it through ContentManager. One OkHttpClient, a
 * ContentDatabase, a storage manager, a package store and a download manager are built in that
 * order, and each later one is given earlier ones. Most operations are Rx wrappers that call the
 * package store or database when subscribed, on the subscribing thread unless a scheduler is
 * given. Package state changes from the store are shared and forwarded to the registered
 * listeners. Download callbacks come in through the onDownload methods and go to the single
 * progress listener. Deleting and moving packages first hold the package's download through
 * withDownloadHeld.
 */
package com.raltalor.purple.android.content.manager

import android.app.Application
import com.raltalor.purple.android.commons.connectivity.ConnectivityServiceImpl
import com.raltalor.purple.android.content.ContentManager
import com.raltalor.purple.android.content.ContentManagerListener
import com.raltalor.purple.android.content.ContentPackageDownloadListener
import com.raltalor.purple.android.content.ContentPackageDownloader
import com.raltalor.purple.android.content.ContentPackageState
import com.raltalor.purple.android.content.ContentStorage
import com.raltalor.purple.android.content.ContentStorageManager
import com.raltalor.purple.android.content.PackageEvent
import com.raltalor.purple.android.content.RequestFactory
import com.raltalor.purple.android.content.manager.database.ContentDatabase
import com.raltalor.purple.android.content.manager.database.ContentPackage
import com.raltalor.purple.android.content.manager.database.PackageBundle
import com.raltalor.purple.android.content.manager.database.PackageFileWithState
import com.raltalor.purple.android.content.manager.database.Storage
import com.raltalor.purple.android.content.manager.database.getPathForContentPackageVersion
import com.raltalor.purple.android.content.manager.downloads.DownloadManager
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FilenameFilter
import java.io.InputStream
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.withContext
import mu.KLogging
import okhttp3.OkHttpClient

/**
 * The [ContentManager] of the app: keeps the issue packages in the [PackageStore] (on the storages
 * of the [AndroidStorageManager]) and downloads them with the [DownloadManager]. One instance per
 * application, see [getInstance].
 */
class AndroidContentManager private constructor(private val application: Application) : ContentManager {

    /**
     * One client with a 30 second connect timeout and a 60 second read timeout; the package store
     * is given this same client.
     */
    val okHttpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .build()

    private val contentDatabase = ContentDatabase.create(application)

    /**
     * Property initializers run top to bottom, so each component must be declared after the ones
     * it is given; packageStore and downloadManager also receive this manager while it is still
     * being built.
     */
    private val storageManager = AndroidStorageManager(AndroidStorageProvider(application), contentDatabase)

    val packageStore = PackageStore(this, storageManager, contentDatabase, okHttpClient)

    val downloadManager = DownloadManager(application, this, contentDatabase, packageStore, ConnectivityServiceImpl(application))

    /**
     * Volatile so a value set on one thread is seen by getSettings on another; it stays null until
     * setSettings is called.
     */
    @Volatile
    private var settings: RequestFactory? = null

    /**
     * Only one progress listener is kept: a new one replaces the old, and with none set the
     * onDownload callbacks do nothing.
     */
    @Volatile
    private var progressListener: ContentPackageDownloadListener? = null

    /**
     * Copy-on-write, so the event callback can iterate while listeners are added from other
     * threads; adding the same listener twice keeps one entry.
     */
    private val listeners = CopyOnWriteArraySet<ContentManagerListener>()

    /**
     * share keeps one upstream subscription to the store's changes for all subscribers, including
     * the one made in init.
     */
    override val contentPackageEvents: Observable<PackageEvent> = packageStore.observePackageChanges().toObservable().share()

    init {
        // This subscription lasts as long as the manager. Only PackageStateChanged events reach
        // the listeners, with null as the last argument.
        contentPackageEvents.subscribe { event ->
            if (event is PackageEvent.PackageStateChanged) {
                listeners.forEach { it.onContentPackageStateChanged(event.contentPackage, event.oldState, event.newState, null) }
            }
        }
    }

    /**
     * Files whose names mark them as the package's metadata (its pages, table of contents and
     * text styles) are fetched first and before anything else.
     */
    private object MetadataFiles : FileStatusProvider {
        override fun isAvailable(name: String): Boolean = isContentFile(name)

        /**
         * Files accepted by isContentFile get 1 and all others 0. The same object is passed to
         * updatePackage, indexPackage and storePackage below.
         */
        override fun resolveStatusCode(name: String): Int = if (isContentFile(name)) 1 else 0
    }

    /**
     * The files of one package version on its storage; a file is fetched when it is opened and not
     * downloaded yet.
     */
    private inner class PackageContentStorage(
        private val contentPackage: ContentPackage,
        private val root: File
    ) : ContentStorage {
        override fun getRootDirectory(): File = root

        /**
         * Only joins the paths; the file does not have to exist.
         */
        override fun getPath(relativePath: String): String = File(root, relativePath).path

        override fun openStream(path: String): InputStream {
            // The package's downloader is asked about the path before the file is opened. If the
            // file is still missing afterwards, FileInputStream throws FileNotFoundException.
            downloadManager.getContentPackageDownloader(contentPackage.id).queryErrorMessage(path)
            return FileInputStream(File(root, path))
        }

        /**
         * Lists only what is already on disk. root.list returns null when root is not a directory
         * or cannot be read, and that becomes an empty array.
         */
        override fun listFiles(filter: FilenameFilter): Array<String> = root.list(filter) ?: emptyArray()

        /**
         * Also true for a path the store has files for that are not downloaded yet. So BundleUtils
         * can choose legacy mode from pages.xml before listFiles sees it, and openStream then
         * fetches the file.
         */
        override fun exists(path: String): Boolean = File(root, path).exists() ||
            packageStore.getFilesAtPath(contentPackage.id, contentPackage.version, path).isNotEmpty()
    }

    /**
     * Loads the storages, then initializes the package store and the download manager.
     */
    fun initialize(): Completable = storageManager.initialize()
        .andThen(packageStore.initialize())
        .andThen(downloadManager.initialize())

    /**
     * Each onDownload method reads the listener once and passes its arguments to the matching
     * listener method.
     */
    fun onDownloadStart(contentPackageDownloader: ContentPackageDownloader, contentPackage: ContentPackage) {
        progressListener?.onDownloadStarted(contentPackageDownloader, contentPackage)
    }

    fun onDownloadStop(contentPackageDownloader: ContentPackageDownloader, contentPackage: ContentPackage) {
        progressListener?.onDownloadStopped(contentPackageDownloader, contentPackage)
    }

    fun onDownloadProgress(contentPackage: ContentPackage, progress: Int, bytesPerSecond: Long, remainingSeconds: Long) {
        progressListener?.onDownloadProgress(contentPackage, progress, bytesPerSecond, remainingSeconds)
    }

    fun onDownloadError(contentPackageDownloader: ContentPackageDownloader, contentPackage: ContentPackage, throwable: Throwable) {
        progressListener?.onDownloadFailed(contentPackageDownloader, contentPackage, throwable)
    }

    /**
     * Holds the package's download while [block] runs: pauses it (when it was not paused) and waits
     * for a running download to stop; resumes it afterwards when [resume] is set.
     */
    private fun <T> withDownloadHeld(contentPackage: ContentPackage, resume: Boolean, block: () -> T): T {
        // A package without a stored paused flag counts as paused, so it is neither paused nor
        // resumed here.
        val wasPaused = contentDatabase.downloadDao().isPaused(contentPackage.id, contentPackage.version) ?: true
        if (!wasPaused) {
            contentDatabase.downloadDao().setPaused(contentPackage.id, contentPackage.version, true)
        }
        // Cancels only when the current downloader belongs to this same version, passing true for
        // notify.
        getDownloadStatus(contentPackage.id)?.takeIf { it.contentPackage.version == contentPackage.version }?.cancel(true)
        // Example: a running download (isPaused false) is flagged paused and cancelled, then block
        // runs. With resume set, discardPackage is then called, the same call startDownload makes.
        // If block throws, nothing is resumed.
        return block().also {
            if (resume && !wasPaused) {
                packageStore.discardPackage(contentPackage.id, contentPackage.version)
            }
        }
    }

    private fun delete(contentPackage: ContentPackage) {
        withDownloadHeld(contentPackage, resume = false) {
            // The store call runs before the directory is removed, and both run while the download
            // is held. If the storage is no longer known, only the store call runs and the files
            // stay where they are.
            val storage = storageManager.findStorage(contentPackage.storageId)
            packageStore.reactivatePackage(contentPackage.id, contentPackage.version)
            storage?.getPathForContentPackageVersion(contentPackage)?.deleteRecursively()
        }
    }

    override fun attachBundles(contentPackage: ContentPackage, bundles: List<PackageBundle>): Completable = Completable.fromAction {
        // Runs on the subscribing thread, like every fromAction and fromCallable method here that
        // has no subscribeOn.
        logger.info(UpdateLogger(contentPackage))
        packageStore.updatePackage(contentPackage, bundles, MetadataFiles)
    }

    override fun loadState(packageId: String, version: Int): Single<ContentPackageState> =
        Single.fromCallable { getState(packageId, version) }

    override fun removeBundles(packageId: String, version: Int): Completable = Completable.fromAction {
        // Completes without doing anything when that version is not stored.
        contentDatabase.contentPackageDao().getPackageForVersion(packageId, version)?.let { delete(it) }
    }

    override suspend fun updateBundles(to: Storage, packageBundles: Map<ContentPackage, List<PackageBundle>>) {
        logger.info(AddPackagesWithoutIndexLogger)
        // The store call blocks, so it runs on the IO dispatcher while the caller suspends until
        // it finishes.
        withContext(Dispatchers.IO) {
            packageStore.addPackagesWithoutIndexAndQueueDownloads(to, packageBundles)
        }
    }

    override fun refreshPackage(packageId: String): Completable = Completable.fromAction {
        // Calls the downloader's run synchronously, so the Completable completes only after that
        // pass ends.
        downloadManager.getContentPackageDownloader(packageId).run()
    }

    override suspend fun getPackageIds(): List<String> = contentDatabase.contentPackageDao().getAllPackageIds()

    override fun removePackage(contentPackage: ContentPackage): Completable = Completable.fromAction {
        // indexPackage runs to its end before the log line, so the log marks the end of indexing.
        // An exception skips the log and makes the Completable fail.
        packageStore.indexPackage(contentPackage, MetadataFiles)
        logger.info(IndexingCompleteLogger(contentPackage))
    }

    override fun deletePackage(contentPackage: ContentPackage): Completable = Completable.fromAction { delete(contentPackage) }

    override fun removePackageNow(packageId: String): Completable = Completable.fromAction {
        // Deletes every stored entry with this id, whatever its version.
        getPackages().filter { it.id == packageId }.forEach { delete(it) }
    }

    /**
     * Reads the storage's packages once per subscription; it does not stream later changes.
     */
    override fun observePackages(storageId: String): Single<List<ContentPackage>> =
        Single.fromCallable { contentDatabase.contentPackageDao().getPackagesForStorage(storageId) }

    override fun observePackagesAsync(storageId: String): Single<List<ContentPackage>> =
        observePackages(storageId).subscribeOn(Schedulers.io())

    override fun getPackages(): List<ContentPackage> = contentDatabase.contentPackageDao().getAllPackages()

    override fun getPackagesForStorage(storage: Storage): Single<List<ContentPackage>> = observePackages(storage.id)

    override fun getStorageById(packageId: String): ContentStorage {
        // Each call builds a new PackageContentStorage rooted at the package version's directory.
        // An unknown package or storage throws FileNotFoundException.
        val contentPackage = packageStore.getPackage(packageId) ?: throw FileNotFoundException("No package $packageId")
        val storage = packageStore.getStorageForPackage(packageId) ?: throw FileNotFoundException("No storage for package $packageId")
        return PackageContentStorage(contentPackage, storage.getPathForContentPackageVersion(contentPackage))
    }

    override fun observeEvents(): Observable<ContentStorageManager.StorageEvent> = storageManager.observeEvents()

    override fun getStorages(): Single<List<Storage>> = storageManager.getStorages()

    override fun findLatestPackage(packageId: String): ContentPackage? = packageStore.getPackage(packageId)

    /**
     * A null result makes the Maybe complete empty.
     */
    override fun getPackage(packageId: String): Maybe<ContentPackage> = Maybe.fromCallable { findLatestPackage(packageId) }

    override fun getState(packageId: String, version: Int): ContentPackageState = packageStore.getPackageState(packageId, version)

    override suspend fun getPackageState(packageId: String, version: Int): ContentPackageState =
        packageStore.getStateForContentVersionSuspending(packageId, version)

    override fun hasPackage(packageId: String): Single<Boolean> = Single.fromCallable { isPackageInstalled(packageId) }

    /**
     * True as soon as the store knows the package, whatever its download state.
     */
    override fun isPackageInstalled(packageId: String): Boolean = packageStore.getPackage(packageId) != null

    override fun findStorage(storageId: String): Maybe<Storage> = storageManager.findStorageAsync(storageId)

    /**
     * Null when the store has no such package; otherwise the download manager's downloader for
     * that id.
     */
    override fun getDownloadStatus(packageId: String): ContentPackageDownloader? =
        packageStore.getPackage(packageId)?.let { downloadManager.getContentPackageDownloader(packageId) }

    override fun addBundles(storageId: String, contentPackage: ContentPackage, bundles: List<PackageBundle>): Completable =
        Completable.fromAction {
            logger.info(AddLogger(contentPackage))
            // An unknown storage id throws, and fromAction turns that into an error of the
            // Completable.
            val storage = storageManager.findStorage(storageId) ?: throw IllegalArgumentException("No storage $storageId")
            packageStore.storePackage(storage, contentPackage, bundles, MetadataFiles)
        }

    override fun removeStorage(storageId: String): Completable = clearStorage(storageId)

    override val allStorages: Single<List<Storage>>
        get() = storageManager.getStorages()

    /**
     * Blocks on each storage's isMounted in turn on the subscribing thread, then emits one
     * filtered list that keeps the storages' order.
     */
    override fun getAvailableStorages(): Flowable<List<Storage>> = storageManager.getStorages()
        .map { storages -> storages.filter { storageManager.isMounted(it).blockingGet() } }
        .toFlowable()

    override fun isStorageAvailable(storage: Storage): Single<Boolean> = storageManager.isMounted(storage)

    override fun clearStorage(storageId: String): Completable = Completable.fromAction {
        // Deletes the storage's packages one by one, each with its download held.
        contentDatabase.contentPackageDao().getPackagesForStorage(storageId).forEach { delete(it) }
    }

    /**
     * Moves the packages' files to [toStorage] one package after another; each package's download
     * is held while its files move.
     */
    override fun moveStorage(packages: List<ContentPackage>, toStorage: Storage): Observable<ContentManager.MoveOperation> =
        Observable.create<ContentManager.MoveOperation> { emitter ->
            emitter.onNext(ContentManager.MoveOperation(inProgress = true, current = 0, total = packages.size))
            // Example with three packages: progress goes 0, 1, 2 and 3 of 3 while in progress,
            // then a final 3 of 3 marked not in progress. Packages already on the target, or on a
            // storage that is no longer known, are skipped but still counted.
            packages.forEachIndexed { index, contentPackage ->
                val from = storageManager.findStorage(contentPackage.storageId)
                if (from != null && from.id != toStorage.id) {
                    withDownloadHeld(contentPackage, resume = true) {
                        val source = from.getPathForContentPackageVersion(contentPackage)
                        if (source.exists()) {
                            // The order is copy, then update the store, then delete the source. An
                            // exception ends the Observable with an error, leaves that source in
                            // place and moves no later packages. A missing source directory skips
                            // the copy, but the store entry is still moved.
                            source.copyRecursively(toStorage.getPathForContentPackageVersion(contentPackage), overwrite = true)
                        }
                        packageStore.moveToStorage(contentPackage, toStorage)
                        source.deleteRecursively()
                    }
                }
                emitter.onNext(ContentManager.MoveOperation(inProgress = true, current = index + 1, total = packages.size))
            }
            emitter.onNext(ContentManager.MoveOperation(inProgress = false, current = packages.size, total = packages.size))
            emitter.onComplete()
        }.subscribeOn(Schedulers.io())

    override fun addListener(listener: ContentManagerListener) {
        listeners.add(listener)
    }

    override fun setProgressListener(listener: ContentPackageDownloadListener) {
        progressListener = listener
    }

    override fun setDownloadsEnabled(enabled: Boolean) {
        downloadManager.setDownloadsEnabled(enabled)
    }

    override fun startDownload(packageId: String, version: Int): Completable = Completable.fromAction {
        // Logs only for a known package, but discardPackage runs for any id and version.
        packageStore.getPackage(packageId)?.let { logger.info(StartDownloadLogger(it)) }
        packageStore.discardPackage(packageId, version)
    }

    override suspend fun startDownloadSuspending(packageId: String, version: Int) {
        // Runs startDownload on the IO scheduler and suspends until it completes or fails.
        startDownload(packageId, version).subscribeOn(Schedulers.io()).await()
    }

    override fun stopDownload(packageId: String): Single<Boolean> = Single.fromCallable {
        val contentPackage = packageStore.getPackage(packageId)
        if (contentPackage == null) {
            logger.warn(MissingPackageLogger(packageId))
            false
        } else {
            logger.info(StopDownloadLogger(contentPackage))
            // Returns whatever pausePackage reports; an unknown package gives false, with a
            // warning.
            packageStore.pausePackage(packageId)
        }
    }

    override fun getSettings(): RequestFactory? = settings

    override fun setSettings(settings: RequestFactory) {
        this.settings = settings
    }

    /**
     * Gives the first available storage. When none is mounted, first() throws and the Single fails
     * with NoSuchElementException.
     */
    override fun getActiveStorage(): Single<Storage> = getAvailableStorages().firstOrError().map { it.first() }

    override fun getBundles(packageId: String, version: Int): List<PackageFileWithState> = packageStore.getBundles(packageId, version)

    /**
     * KLogging supplies the logger used by the instance methods.
     */
    companion object : KLogging() {
        // Volatile so the unlocked read in getInstance sees a fully built instance.
        @Volatile
        private var instance: AndroidContentManager? = null

        /**
         * The content manager of [application], made on first use.
         */
        @JvmStatic
        fun getInstance(application: Application): AndroidContentManager =
            instance?.takeIf { it.application === application } ?: synchronized(this) {
                // Checked again under the lock, so two threads racing here build only one manager.
                // An instance made for a different Application object is replaced, not reused.
                instance?.takeIf { it.application === application }
                    ?: AndroidContentManager(application).also { instance = it }
            }

        // Same as getInstance, typed as the interface.
        @JvmStatic
        fun createContentManager(application: Application): ContentManager = getInstance(application)
    }
}
