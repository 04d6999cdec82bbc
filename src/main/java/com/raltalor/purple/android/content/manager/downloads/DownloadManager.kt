/*
 * Runs background downloads of content packages, scheduling them from the package store whenever
 * downloads are enabled and the device is online. `initialize` must be called first: it marks
 * interrupted downloads as FAILED, starts two queue workers and begins listening to the config and
 * connectivity flows. Each change that passes the one-second debounce reconciles the priority
 * queue against the requested downloads. Matching tasks stay, new ones are queued and dropped ones
 * are removed or cancelled. Downloader callbacks update the mutex-guarded `activeDownloads` map,
 * which also decides whether the foreground service runs.
 */
package com.raltalor.purple.android.content.manager.downloads

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.raltalor.purple.android.commons.connectivity.ConnectivityMonitor
import com.raltalor.purple.android.commons.connectivity.ConnectivityState
import com.raltalor.purple.android.content.ContentPackageDownloadListener
import com.raltalor.purple.android.content.ContentPackageDownloader
import com.raltalor.purple.android.content.DownloadState
import com.raltalor.purple.android.content.InitializationState
import com.raltalor.purple.android.content.manager.AndroidContentManager
import com.raltalor.purple.android.content.manager.NumberedName
import com.raltalor.purple.android.content.manager.PackageStore
import com.raltalor.purple.android.content.manager.StringIds
import com.raltalor.purple.android.content.manager.ThreadNameFactory
import com.raltalor.purple.android.content.manager.database.ContentDatabase
import com.raltalor.purple.android.content.manager.database.ContentPackage
import com.raltalor.purple.android.content.manager.database.Download
import com.raltalor.purple.android.content.manager.database.Storage
import com.raltalor.purple.android.util.DefaultDispatcherProvider
import com.raltalor.purple.android.util.DispatcherProvider
import com.raltalor.purple.android.util.LockedHolder
import com.raltalor.purple.android.util.coroutines.withDispatcher
import io.reactivex.Completable
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.BlockingQueue
import java.util.concurrent.Executors
import java.util.concurrent.PriorityBlockingQueue
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import mu.KLogging

/**
 * Owns two worker threads, a four-thread pool that is handed to each downloader, and a single
 * scheduler thread on which the reconciliation in `scheduleDownloads` runs.
 */
class DownloadManager(
    private val application: Application,
    private val androidContentManager: AndroidContentManager,
    private val contentDatabase: ContentDatabase,
    private val packageStore: PackageStore,
    val connectivityService: ConnectivityMonitor,
    private val dispatcherProvider: DispatcherProvider = DefaultDispatcherProvider(),
) {

    /**
     * Guarded by a Kotlin `Mutex`, which is not reentrant, so code inside a `withLock` block must
     * not call anything that takes the lock again, such as the private
     * `getContentPackageDownloader`.
     */
    private val state = LockedHolder(Mutex(), ManagerState())

    /**
     * Kept in step with `configFlow` by `setConfig`; `setDownloadsEnabled` copies from this value,
     * so it must only be changed through `setConfig`.
     */
    private var config = ManagerConfig()

    private val configFlow = MutableStateFlow(config)

    /**
     * Key for downloaders and active tasks, so one content id in two versions or two storages gets
     * two separate entries.
     */
    data class ContentPackageId(
        val contentId: String,
        val contentVersion: Int,
        val storageId: String,
    )

    data class DownloadTask(val download: Download, val packageDownloader: ContentPackageDownloader)

    data class ManagerConfig(val downloadsEnabled: Boolean = false)

    /**
     * The maps are mutable and shared between the scheduler and downloader callbacks; touch them
     * only inside `state.withLock`.
     */
    data class ManagerState(
        val activeDownloads: MutableMap<ContentPackageId, DownloadTask> = mutableMapOf(),
        val downloaders: MutableMap<ContentPackageId, ContentPackageDownloader> = mutableMapOf(),
        var foregroundDownload: ContentPackage? = null,
    )

    /**
     * Takes tasks from the queue and runs their downloads one after another.
     */
    class DownloadRunnable(
        private val downloadQueue: BlockingQueue<DownloadTask>,
    ) : Runnable {

        // Loops until the thread is interrupted while blocked in `take`. Any other `Exception`
        // from one download is logged and the loop moves on to the next task.
        override fun run() {
            try {
                logger.info { "Starting loop" }
                while (true) {
                    // Blocks until a task is available and returns the head of the queue, which is
                    // the task with the latest `updatedAt`.
                    val task = downloadQueue.take()
                    val downloader = task.packageDownloader
                    logger.debug {
                        "[${downloader.contentPackage.displayName}] Starting download"
                    }
                    try {
                        downloader.download(task)
                        logger.debug { "[${downloader.contentPackage.displayName}] Download done" }
                    } catch (e: Exception) {
                        logger.error(e) { "[${downloader.contentPackage.displayName}] Download failed: $e" }
                    }
                }
            } catch (e: InterruptedException) {
                logger.error(e) { "Download thread interrupted: $e" }
            } finally {
                logger.warn { "Download thread exiting: $this" }
            }
        }
    }

    private val threadFactory = NumberedName("DownloadQueueWorkerThread")
    private val workers = mutableListOf<Thread>()

    private fun startWorkers() {
        // Only adds threads until there are two, so calling this again after a worker has died
        // replaces just the missing one.
        for (i in workers.size until 2) {
            val worker = threadFactory.newThread(
                DownloadRunnable(downloadQueue)
            ).apply {
                // `this` is the thread from `apply`. Throwables not caught by `run`, meaning
                // non-`Exception` ones, end up here: the dead thread is dropped from `workers` and
                // the pool is refilled to two.
                setUncaughtExceptionHandler { _, _ ->
                    workers.remove(this)
                    startWorkers()
                }
                start()
            }
            workers.add(worker)
        }
    }

    /**
     * Single thread, so scheduling passes run one at a time and never overlap each other's queue
     * reads and writes.
     */
    private val schedulerDispatcher = Executors
        .newSingleThreadExecutor(ThreadNameFactory("DownloadScheduler"))
        .asCoroutineDispatcher()

    /**
     * The comparator reverses the arguments, so larger `updatedAt` sorts first. For example, with
     * values 200 and 100, `compareValues(100, 200)` is negative, so 200 is taken first.
     */
    private val downloadQueue =
        PriorityBlockingQueue<DownloadTask>(11) { lhs, rhs ->
            compareValues(rhs.download.updatedAt, lhs.download.updatedAt)
        }

    /**
     * Passed to every downloader created in `createDownloader`; how it is used there depends on
     * `ContentPackageDownloaderImpl`.
     */
    private val downloadDispatcher = Executors.newFixedThreadPool(
        4,
        NumberedName("DownloadThread")
    ).asCoroutineDispatcher()

    /**
     * Replays its current value to new subscribers, which lets `awaitInitialized` finish at once
     * if initialization is already complete.
     */
    private val initState = BehaviorSubject.createDefault(InitializationState.UNINITIALIZED)

    private val supervisorJob = SupervisorJob()

    /**
     * Coroutines launched from the downloader callbacks run here, and the supervisor job keeps one
     * failed child from cancelling the others.
     */
    private val scope = supervisorJob.withDispatcher(dispatcherProvider.dispatcher)

    /**
     * Starts listening for changes of the config and the connectivity state.
     * While online and with downloads enabled, the observed downloads are scheduled anew on each change.
     */
    private fun startListeningForChanges() {
        // The connectivity part is a (previous, current) pair, so `distinctUntilChanged` lets
        // Offline→Online and then Online→Online through once each. A third Online in a row gives
        // an equal pair and is dropped.
        configFlow.combine(connectivityChanges()) { config, connectivityState ->
            config to connectivityState
        }
            .distinctUntilChanged()
            .flatMapLatest { (config, connectivityState) ->
                logger.info { "connectivityState $connectivityState / config  $config changed" }
                // Only the current state is checked. Going offline or disabling downloads swaps in
                // an empty flow, so no further scheduling pass happens; tasks already queued or
                // running are left as they are.
                when (connectivityState.second) {
                    is ConnectivityState.Online -> {
                        if (config.downloadsEnabled) packageStore.observePackages().distinctUntilChanged() else emptyFlow()
                    }
                    ConnectivityState.Offline -> {
                        emptyFlow()
                    }
                }
            }.debounce(1000)
            .onEach {
                // Upstream changes within 1000 ms collapse to the last one. `flowOn` moves the
                // whole upstream, including this `onEach`, onto the scheduler thread. A failing
                // pass is logged here so the collection keeps running.
                try {
                    scheduleDownloads(it)
                } catch (e: Exception) {
                    logger.error(e) { "Error during scheduling of downloads: ${e.message}" }
                }
            }.flowOn(schedulerDispatcher)
            .catch {
                // Reached only for errors escaping the upstream; after it, the flow completes and
                // changes are no longer observed until a new `startListeningForChanges` call.
                logger.error(it) { "Error: ${it.message}" }
            }.launchIn(scope)
    }

    /**
     * Any exception from starting or stopping the service is logged and swallowed, so callers
     * inside the state lock are never interrupted by it.
     */
    private fun updateForegroundService(activeDownloads: Int) =
        try {
            if (activeDownloads > 0) {
                // Start foreground service
                logger.info { "Starting foreground service" }
                application.startService(DownloadService.createIntent(application))
            } else {
                // Stop foreground service
                logger.info { "Stopping foreground service" }
                application.stopService(DownloadService.createIntent(application))
            }
        } catch (exception: Exception) {
            logger.warn { "Could not update service: ${exception.message}" }
        }

    /**
     * `scan` emits its seed first, so the combined flow starts with (Offline, Offline) and
     * schedules nothing until a connectivity value arrives.
     */
    private fun connectivityChanges(): Flow<Pair<ConnectivityState, ConnectivityState>> =
        connectivityService.observeConnectivity()
            .asFlow()
            .scan<ConnectivityState, Pair<ConnectivityState, ConnectivityState>>(
                ConnectivityState.Offline to ConnectivityState.Offline
            ) { previousChange, newState ->
                previousChange.second to newState
            }

    /**
     * Completes when INITIALIZED is seen and ignores INITIALIZING; it never completes if that
     * state is not reached.
     */
    private fun awaitInitialized(): Completable =
        initState.filter { it == InitializationState.INITIALIZED }
            .take(1)
            .ignoreElements()

    private fun createDownloader(
        contentPackage: ContentPackage,
        storage: Storage,
    ): ContentPackageDownloader = ContentPackageDownloaderImpl(
        androidContentManager,
        contentPackage,
        storage,
        object : ContentPackageDownloadListener {
            // The map update is launched asynchronously, so `androidContentManager` may be
            // notified before the entry is removed and the service count updated.
            override fun onDownloadStopped(
                contentPackageDownloader: ContentPackageDownloader,
                contentPackage: ContentPackage,
            ) {
                logger.debug { "[${contentPackage.displayName}] onDownloadStop" }
                scope.launch {
                    state.withLock {
                        activeDownloads.remove(contentPackage.toPackageId())
                        updateForegroundService(activeDownloads.size)
                    }
                }
                androidContentManager.onDownloadStop(contentPackageDownloader, contentPackage)
            }

            override fun onDownloadStarted(
                contentPackageDownloader: ContentPackageDownloader,
                contentPackage: ContentPackage,
            ) {
                logger.debug { "[${contentPackage.displayName}] onDownloadStart" }
                scope.launch {
                    state.withLock {
                        // Stores the downloader's current request; if it has none, `error` throws
                        // inside the launched coroutine, and the entry is not added.
                        activeDownloads[contentPackage.toPackageId()] =
                            contentPackageDownloader.request ?: error("Current task unknown")
                    }
                }
                androidContentManager.onDownloadStart(contentPackageDownloader, contentPackage)
            }

            override fun onDownloadProgress(
                contentPackage: ContentPackage,
                progress: Int,
                bytesPerSecond: Long,
                remainingSeconds: Long,
            ) {
                // Progress is stored through a launched coroutine, so the store update and the
                // forwarded callback may finish in either order.
                scope.launch {
                    packageStore.updateDownloadProgress(contentPackage, progress)
                }
                androidContentManager.onDownloadProgress(
                    contentPackage,
                    progress,
                    bytesPerSecond,
                    remainingSeconds
                )
            }

            override fun onDownloadFailed(
                contentPackageDownloader: ContentPackageDownloader,
                contentPackage: ContentPackage,
                throwable: Throwable,
            ) {
                logger.warn {
                    "[${contentPackage.displayName}] onDownloadError -> $throwable"
                }
                // Handled like a stop: the task leaves `activeDownloads` so a later scheduling
                // pass can queue it again if it is still requested.
                scope.launch {
                    state.withLock {
                        activeDownloads.remove(contentPackage.toPackageId())
                        updateForegroundService(activeDownloads.size)
                    }
                }
                androidContentManager.onDownloadError(contentPackageDownloader, contentPackage, throwable)
            }
        },
        downloadDispatcher

    )

    /**
     * Builds the same key as the private `getContentPackageDownloader`, which keeps the
     * `downloaders` and `activeDownloads` entries for one package aligned.
     */
    private fun ContentPackage.toPackageId() = ContentPackageId(id, version, storageId)

    /**
     * Runs synchronously on the thread that subscribes to `initialize`. Downloads whose package
     * row for that id and version is missing are dropped by `mapNotNull` and keep their
     * DOWNLOADING state.
     */
    private fun resetInterruptedDownloads() {
        val downloadDao = contentDatabase.downloadDao()
        val contentPackageDao = contentDatabase.contentPackageDao()
        // Only downloads that were still running when the process ended are reset to FAILED.
        // The others are left as they are.
        downloadDao
            .getAllDownloads()
            .asSequence()
            .filter { it.state == DownloadState.DOWNLOADING }
            .mapNotNull { download ->
                contentPackageDao.getPackageForVersion(
                    download.packageId,
                    download.packageVersion
                )
            }.forEach { contentPackage ->
                logger.info {
                    "[${contentPackage.displayName}] Resetting state for package to FAILED"
                }
                downloadDao.setState(
                    packageId = contentPackage.id,
                    packageVersion = contentPackage.version,
                    state = DownloadState.FAILED,
                )
            }
    }

    /**
     * Writes only on a real change, so setting the same value twice adds no pass through the flow
     * pipeline.
     */
    private fun setConfig(value: ManagerConfig) {
        if (config != value) {
            config = value
            configFlow.value = value
        }
    }

    /**
     * If this is on a Android O or higher device, create a [NotificationChannel]
     * in the declaring application's package with the default configuration.
     */
    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val notificationManager =
                checkNotNull(application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            // The lookup makes repeated initialization leave an existing channel untouched.
            if (notificationManager.getNotificationChannel("CHANNEL_ID_DOWNLOADS") == null) {
                val name = application.getString(StringIds.errorMessage)
                val importance = NotificationManager.IMPORTANCE_LOW
                val mChannel = NotificationChannel("CHANNEL_ID_DOWNLOADS", name, importance)
                notificationManager.createNotificationChannel(mChannel)
            }
        }
    }

    /**
     * Gets the [ContentPackageDownloader] associated to the [contentId].
     * @param contentId The id of the related package.
     */
    fun getContentPackageDownloader(contentId: String): ContentPackageDownloader =
        runBlocking {
            // `runBlocking` holds the calling thread while the package lookup and lock are
            // awaited. An unknown id throws `IllegalArgumentException`.
            val contentPackage = packageStore.getPackage(contentId)
                ?: throw IllegalArgumentException("No package found for $contentId")

            getContentPackageDownloader(contentPackage)
        }

    private suspend fun getContentPackageDownloader(
        contentPackage: ContentPackage,
        storage: Storage? = null,
    ): ContentPackageDownloader =
        state.withLock {
            // An explicit storage skips the lookup. Without one, a package with no storage throws
            // `IllegalArgumentException` while the lock is held, which `withLock` releases.
            val packageStorage = storage ?: packageStore.getStorageForPackage(contentPackage.id)
            ?: throw IllegalArgumentException("No storage found for $contentPackage")
            // Caches at most one downloader per key, so callbacks and scheduling passes always see
            // the same instance for a package.
            downloaders.getOrPut(
                ContentPackageId(
                    contentPackage.id,
                    contentPackage.version,
                    packageStorage.id
                )
            ) { createDownloader(contentPackage, packageStorage) }
        }

    /**
     * Initial method to start the download manager.
     * Resets interrupted downloads ([resetInterruptedDownloads]).
     * Creates new notification channel ([createNotificationChannel]).
     * Starts the download workers ([startWorkers]).
     * Starts listening for changes ([startListeningForChanges]).
     */
    fun initialize(): Completable =
        Completable.defer {
            // `defer` plus the monitor on `initState` make the state check and the switch to
            // INITIALIZING atomic, so only the first subscriber runs the setup.
            return@defer synchronized(initState) {
                when (initState.value) {
                    InitializationState.UNINITIALIZED -> {
                        initState.onNext(InitializationState.INITIALIZING)

                        // Order matters: stale DOWNLOADING rows are reset before anything is
                        // scheduled, and the workers exist before the listener can put tasks into
                        // the queue.
                        val init = Completable.fromAction {
                            resetInterruptedDownloads()
                            createNotificationChannel()
                            startWorkers()
                            startListeningForChanges()
                        }

                        return@synchronized init
                            .doOnComplete {
                                initState.onNext(InitializationState.INITIALIZED)
                            }
                    }

                    InitializationState.INITIALIZED -> {
                        return@synchronized Completable.complete()
                    }

                    else -> {
                        // Later callers during INITIALIZING wait for the first one to reach
                        // INITIALIZED.
                        return@synchronized awaitInitialized()
                    }
                }
            }
        }

    /**
     * Removes queued or active tasks that are no longer requested, cancelling running ones,
     * and queues the requested downloads that are not yet known.
     */
    private suspend fun scheduleDownloads(downloads: List<Download>) {
        logger.info { "[scheduleDownloads] $downloads" }
        // Downloads whose package or storage cannot be found are skipped silently. Keys follow
        // `toPackageId`, so a later duplicate replaces an earlier one.
        val downloadsById = downloads
            .mapNotNull { download ->
                packageStore.getPackage(download.packageId)?.let {
                    packageStore.getStorageForPackage(it.id)?.let { storage ->
                        DownloadTask(
                            download,
                            getContentPackageDownloader(it, storage),
                        )
                    }
                }
            }
            .associateBy { it.packageDownloader.contentPackage.toPackageId() }

        // The map returned here is a copy taken under the lock, so callbacks changing the shared
        // map do not affect the rest of this pass.
        val activeDownloadTasksById = state.withLock {
            activeDownloads.toMap()
        }

        // Iterating a `PriorityBlockingQueue` gives a snapshot that may miss a task a worker takes
        // at the same moment.
        val queuedTasksById = downloadQueue
            .associateBy { it.packageDownloader.contentPackage.toPackageId() }

        // On a duplicate key the active entry wins over the queued one.
        val allTasksById = queuedTasksById + activeDownloadTasksById

        // Example: queued A, active B, requested B and C give unscheduled {A}, new {C}, and B is
        // left untouched.
        val unscheduledTasksById = allTasksById - downloadsById.keys

        val remainingTasksById = allTasksById - unscheduledTasksById.keys

        val newTasksById = downloadsById - allTasksById.keys

        // Removes queued copies only; a task a worker has already taken is handled by the cancel
        // step below.
        downloadQueue.removeAll(unscheduledTasksById.values)

        // Only unscheduled tasks whose downloader reports running are cancelled, and `cancel` is
        // called with `true`.
        val removeQueuedTasks = unscheduledTasksById.values.filter { it.packageDownloader.isRunning() }
        removeQueuedTasks.forEach { task ->
            logger.info {
                "[scheduleDownloads][${task.packageDownloader.contentPackage.displayName}] Cancel download"
            }
            task.packageDownloader.cancel(true)
        }

        // The sort only orders the adds and the log lines, because the queue orders by `updatedAt`
        // on its own.
        newTasksById.values
            .sortedByDescending { it.download.updatedAt }
            .forEach { task ->
                logger.info {
                    "[scheduleDownloads][${task.packageDownloader.contentPackage.displayName}] Add new download"
                }
                downloadQueue.add(task)
            }

        // Uses the number of requested downloads, not `activeDownloads`, so the service starts as
        // soon as anything is requested. The callbacks later count only active tasks.
        updateForegroundService(downloads.size)

        logger.info { "[scheduleDownloads] done" }
    }

    /**
     * Feeds `configFlow`, so enabling downloads while online starts observing packages, and
     * disabling stops further scheduling passes.
     */
    fun setDownloadsEnabled(value: Boolean) {
        setConfig(config.copy(downloadsEnabled = value))
    }

    companion object : KLogging()
}

/**
 * Runs [block] on the held state while holding the mutex.
 */
private suspend fun <T, R> LockedHolder<T>.withLock(block: T.() -> R): R = mutex.withLock { state.block() }
