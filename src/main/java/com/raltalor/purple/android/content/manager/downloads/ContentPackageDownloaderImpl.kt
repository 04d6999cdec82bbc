/*
 * Downloads every file of one content package into its storage folder, either as whole assets over
 * HTTP or as entries read from remote xar archives, and records per-file state, overall progress
 * and the package's download state in the package store. download drives a full run: it sizes the
 * job, checks files already on disk, fetches the rest in parallel coroutines with retries, and
 * maps each kind of failure to a listener call and a stored state. queryErrorMessage and run fetch
 * single files or metadata on demand through ensureFileAvailable, which shares the per-path locks,
 * the xar source cache and the download helpers. cancel trips a shared CancellationSignal that the
 * download code polls, and it can block on a lock condition until download's finally block clears
 * running. That block also installs a fresh signal, so the next run starts uncancelled.
 */
package com.raltalor.purple.android.content.manager.downloads

import androidx.core.os.CancellationSignal
import androidx.core.os.OperationCanceledException
import com.google.common.cache.CacheBuilder
import com.google.common.cache.CacheLoader
import com.google.common.cache.LoadingCache
import com.raltalor.purple.android.commons.network.OfflineException
import com.raltalor.purple.android.content.ContentPackageDownloadListener
import com.raltalor.purple.android.content.ContentPackageDownloader
import com.raltalor.purple.android.content.DownloadException
import com.raltalor.purple.android.content.DownloadState
import com.raltalor.purple.android.content.FileState
import com.raltalor.purple.android.content.NotEnoughFreeSpaceException
import com.raltalor.purple.android.content.PackageInstallState
import com.raltalor.purple.android.content.manager.AndroidContentManager
import com.raltalor.purple.android.content.manager.FileDownloader
import com.raltalor.purple.android.content.manager.PackageStore
import com.raltalor.purple.android.content.manager.ProgressInputStream
import com.raltalor.purple.android.content.manager.ProgressTracker
import com.raltalor.purple.android.content.manager.createHttpException
import com.raltalor.purple.android.content.manager.database.ContentPackage
import com.raltalor.purple.android.content.manager.database.DownloadFailureCause
import com.raltalor.purple.android.content.manager.database.PackageBundle
import com.raltalor.purple.android.content.manager.database.PackageFileWithState
import com.raltalor.purple.android.content.manager.database.Storage
import com.raltalor.purple.android.content.manager.database.getPathForContentPackageVersion
import com.raltalor.purple.android.content.manager.database.isPkar
import com.raltalor.purple.android.content.manager.database.toPackageFile
import com.raltalor.purple.android.content.manager.retry
import com.raltalor.purple.android.content.manager.safeFileName
import com.raltalor.purple.android.content.manager.toException
import com.raltalor.purple.android.content.manager.toFailureCause
import com.raltalor.purple.android.content.manager.toIoException
import com.raltalor.xar.HttpException
import com.raltalor.xar.HttpXarSource
import com.raltalor.xar.XarEntry
import com.raltalor.xar.XarException
import com.raltalor.xar.XarSource
import com.raltalor.xar.toc.model.ChecksumAlgorithm
import io.reactivex.exceptions.CompositeException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import okio.ByteString.Companion.decodeHex
import okio.HashingSink
import okio.buffer
import okio.sink
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.InterruptedIOException
import java.security.NoSuchAlgorithmException
import java.text.Normalizer
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import mu.KLogging

/**
 * One instance serves one content package. Full downloads and on-demand fetches can run on
 * different threads, so the path-lock map, the cache and the signal swap are guarded by
 * synchronized(this).
 */
class ContentPackageDownloaderImpl(
    private val contentManager: AndroidContentManager,
    private val contentPackage: ContentPackage,
    private val storage: Storage,
    private val downloadListener: ContentPackageDownloadListener,
    private val dispatcher: CoroutineDispatcher
) : ContentPackageDownloader {

    /**
     * Set at the start of each download and never cleared, so getRequest still returns the last
     * task after the run ends.
     */
    private var currentTask: DownloadManager.DownloadTask? = null

    /**
     * Read by cancel and isRunning from other threads. download sets it true at the start and
     * false in its finally block, and completeIfDone can clear it earlier once every file is
     * complete.
     */
    @Volatile
    private var running = false

    override fun isRunning() = running

    override fun getRequest(): DownloadManager.DownloadTask? = currentTask

    /**
     * Runs on the caller's thread until all files are fetched or a failure ends the run. A cancel
     * or a plain IO error puts the package back to QUEUED without throwing. HTTP and free-space
     * failures mark the package failed and rethrow a DownloadException. Any other error requeues
     * the package and is rethrown wrapped in a RuntimeException.
     */
    override fun download(downloadTask: DownloadManager.DownloadTask) {
        logger.info { "[${contentPackage.displayName}] Start download" }

        currentTask = downloadTask
        running = true

        database.updateDownloadState(contentPackage, DownloadState.DOWNLOADING)
        downloadListener.onDownloadStarted(this, contentPackage)

        try {
            // Sum of every bundle's size, including files that are already complete. Their bytes
            // are later reported to the tracker as skipped, so percentages still cover the whole
            // package.
            val totalSize = calculateTotalSize()

            // Checked before any network work, so a cancel that arrives during sizing ends the run
            // here through the OperationCanceledException branch.
            cancelSignal.throwIfCanceled()

            val packageTachometer = ProgressTracker(
                totalSize,
                object : ProgressTracker.ProgressListener {
                    // Throwing here stops whichever code reported the progress as soon as a cancel
                    // is pending.
                    override fun onProgress(percentage: Int, bytesPerSecond: Long, millisecondsLeft: Long) {
                        logger.debug { "[${contentPackage.displayName}] onProgress: $percentage% / ${bytesPerSecond}B/s / ${millisecondsLeft}s" }
                        downloadListener.onDownloadProgress(contentPackage, percentage, bytesPerSecond, millisecondsLeft)
                        cancelSignal.throwIfCanceled()
                    }
                }
            )

            performDownload(packageTachometer, downloadTask)

            // Reached only when performDownload returned normally, meaning no file task ended in
            // an exception.
            database.updateDownloadState(contentPackage, DownloadState.IDLE)
            downloadListener.onDownloadStopped(this, contentPackage)
            // removeDownload = true calls removePackage, but only when updateProgress finds every
            // file COMPLETE; otherwise the package is left as it is.
            completeIfDone(removeDownload = true)
            logger.info { "[${contentPackage.displayName}] Download completed" }
        } catch (e: Exception) {
            // Progress is recomputed from the stored file states first, so whichever branch
            // follows, the stored percentage reflects the files finished before the failure.
            updateProgress()
            when (e) {
                is OperationCanceledException -> {
                    logger.warn { "[${contentPackage.displayName}] Download cancelled" }
                    downloadListener.onDownloadStopped(this, contentPackage)
                    // A cancel leaves the package QUEUED so it can be taken up again, and nothing
                    // is thrown to the caller.
                    database.updateDownloadState(contentPackage, DownloadState.QUEUED)
                }

                is HttpException -> {
                    logger.warn { "[${contentPackage.displayName}] HTTP request failed with code ${e.response.code} ${e.response.message}" }

                    // Cached xar sources are dropped, so the next attempt builds new ones and
                    // repeats the HEAD lookup in createXarSource.
                    clearXarSourceCache()

                    val ioException = e.toIoException()
                    val exception = DownloadException(ioException)
                    downloadListener.onDownloadFailed(this, contentPackage, exception)
                    database.markPackageFailed(contentPackage, ioException.toFailureCause())
                    throw exception
                }

                is NotEnoughFreeSpaceException -> {
                    logger.warn { "[${contentPackage.displayName}] Download aborted due to low free space" }

                    val exception = DownloadException(e)
                    downloadListener.onDownloadFailed(this, contentPackage, exception)
                    // Free-space failures are stored with the fixed INSUFFICIENT_SPACE cause
                    // rather than a cause derived from the exception.
                    database.markPackageFailed(contentPackage, DownloadFailureCause.INSUFFICIENT_SPACE)
                    throw exception
                }

                is IOException -> {
                    // This branch only sees IOExceptions that the two branches above did not
                    // match. It treats them as temporary: the package is requeued and the
                    // exception is swallowed.
                    logger.warn { "[${contentPackage.displayName}] Network connection interrupted" }
                    downloadListener.onDownloadStopped(this, contentPackage)
                    database.updateDownloadState(contentPackage, DownloadState.QUEUED)
                }

                else -> {
                    logger.error(e) { "[${contentPackage.displayName}] Unknown error during download: ${e.message}" }
                    downloadListener.onDownloadStopped(this, contentPackage)
                    database.updateDownloadState(contentPackage, DownloadState.QUEUED)
                    // Unknown errors requeue the package the same way IO errors do, but they are
                    // still rethrown, wrapped, so the caller sees them.
                    throw RuntimeException(e)
                }
            }
        } finally {
            // A fresh signal replaces the used one. Otherwise, after a cancel, the next download
            // or on-demand fetch would still find isCanceled set.
            resetCancelSignal()

            running = false
            // running is cleared before the signal is sent under the lock, so a cancel(wait =
            // true) caller wakes, reads running as false and returns.
            lock.withLock {
                lockCondition.signalAll()
            }
        }
    }

    /**
     * Called by the cache on a miss. It builds the source through createXarSource, which issues a
     * HEAD request, so each miss costs one network round trip.
     */
    private val cacheLoader = object : CacheLoader<PackageBundle, XarSource>() {

        override fun load(key: PackageBundle): XarSource {
            logger.trace { "Creating new XarSource for $key" }
            return key.createXarSource()
        }
    }

    /**
     * Keeps one source per bundle until 50 minutes pass without an access, so repeated entry reads
     * from the same archive reuse the same source object. The removal listener only logs.
     */
    private val xarSourceCache: LoadingCache<PackageBundle, XarSource> =
        CacheBuilder.newBuilder()
            .expireAfterAccess(50, TimeUnit.MINUTES)
            .removalListener<PackageBundle, XarSource> { notification ->
                logger.trace { "Expiring entry $notification" }
            }
            .build(cacheLoader)

    /**
     * Loader failures come out of the cache wrapped in ExecutionException, or in Guava's unchecked
     * variant, and are left to the callers' catch blocks.
     */
    @Throws(ExecutionException::class)
    private fun getXarSource(packageBundle: PackageBundle): XarSource {
        // Uses the same monitor as findEntry, getLock, resetCancelSignal and clearXarSourceCache,
        // so a slow source creation also blocks those calls.
        synchronized(this) {
            return xarSourceCache[packageBundle]
        }
    }

    /**
     * One lock per relative file path, created on demand and never removed. Parallel tasks and
     * on-demand fetches both take it, so those two paths do not write the same file at the same
     * time.
     */
    private val locksByPath = mutableMapOf<String, Lock>()

    /**
     * synchronized makes getOrPut atomic on this plain mutable map. Without it, two threads could
     * each create a different lock for the same path.
     */
    private fun getLock(path: String) = synchronized(this) {
        locksByPath.getOrPut(path) {
            ReentrantLock()
        }
    }

    /**
     * Finds the [XarEntry] whose safe file name equals [path] in the given xar source.
     * Synchronized, so only one thread reads a xar index at a time.
     */
    @Throws(IOException::class)
    private fun findEntry(xarSource: XarSource, bundleId: String, path: String): XarEntry {
        synchronized(this) {
            return try {
                // first throws NoSuchElementException when no entry matches. That exception, and
                // any error while reading the entries, becomes an IOException naming the path and
                // bundle.
                xarSource.getEntries().first { it.safeFileName(bundleId) == path }
            } catch (e: Exception) {
                throw IOException("Could not find entry: '$path' (in $bundleId)", e)
            }
        }
    }

    private fun createProgressStream(inputStream: InputStream, tachometer: ProgressTracker): ProgressInputStream {
        return ProgressInputStream(inputStream, tachometer)
    }

    /**
     * Taken from the content manager on first use and then reused for HEAD requests, file
     * downloads and xar sources.
     */
    private val httpClient: OkHttpClient by lazy {
        contentManager.okHttpClient
    }

    private val database: PackageStore by lazy {
        contentManager.packageStore
    }

    /**
     * Volatile because cancel and the download threads read it while resetCancelSignal swaps in a
     * new instance.
     */
    @Volatile
    private var cancelSignal = CancellationSignal()

    private val lock = ReentrantLock()

    /**
     * Used only by cancel and by download's finally block. A waiting cancel sleeps on it until
     * running drops to false.
     */
    private val lockCondition = lock.newCondition()

    /**
     * Works in three passes over the stored bundles. First it checks files marked COMPLETE against
     * the disk, then it downloads the rest with higher priority first, and last it translates any
     * failure, rethrowing a pending cancel as OperationCanceledException.
     */
    private fun performDownload(tachometer: ProgressTracker, downloadTask: DownloadManager.DownloadTask) {
        if (!contentPackageFolder.isDirectory) {
            if (!contentPackageFolder.mkdirs()) {
                throw IOException("Cannot create content package folder: $contentPackageFolder")
            }
        }

        val downloader = FileDownloader(httpClient, tachometer)
        // Bundle records keyed by id, used to find the bundle each file belongs to. A file whose
        // bundle id is missing from this map fails the requireNotNull below.
        val packageBundles = database.getPackageFileEntries(contentPackage).associateBy { it.id }

        // A COMPLETE file counts as skipped only if its length matches exactly. For example, a 10
        // MB file recorded as complete but only 9 MB on disk is demoted to INCOMPLETE, and a
        // deleted one to MISSING, so the query below picks both up.
        database.getPackageBundles(contentPackage)
            .filter { it.state == FileState.COMPLETE }
            .forEach {
                val file = File(contentPackageFolder, it.path)
                if (file.exists()) {
                    if (file.length() == it.size) {
                        tachometer.addSkippedBytes(it.size)
                    } else {
                        database.updateFileState(it.toPackageFile(), FileState.INCOMPLETE)
                    }
                } else {
                    database.updateFileState(it.toPackageFile(), FileState.MISSING)
                }
            }

        // Queried again after the loop above, so the files just demoted are included. Higher
        // priority values come first, which sets the order in which the tasks are started.
        val filesToDownload = database
            .getPackageBundles(contentPackage)
            .filterNot { it.state == FileState.COMPLETE }
            .sortedByDescending { it.priority }

        var exception: Exception? = null
        try {
            // Blocks this thread until every file task has finished. The dispatcher decides how
            // many tasks run at once.
            runBlocking(dispatcher) {
                filesToDownload.map { packageFile ->
                    async {
                        // Failed attempts are repeated through retry(3). The cancel check at the
                        // start of each attempt stops further attempts once a cancel is pending.
                        retry(3) {
                            cancelSignal.throwIfCanceled()
                            // The per-path lock keeps this task from racing an on-demand
                            // ensureFileAvailable for the same file.
                            getLock(packageFile.path).withLock {
                                // download asset or entry
                                val packageBundleId = packageFile.bundleId
                                val packageBundle = requireNotNull(packageBundles[packageBundleId])
                                // Bundles for which isPkar holds are read entry by entry through
                                // downloadXarEntry; all other bundles are fetched as one whole
                                // file.
                                if (packageBundle.isPkar()) {
                                    downloadXarEntry(packageBundleId, packageBundle, packageFile, contentPackageFolder, tachometer)
                                } else {
                                    downloadAsset(packageBundleId, packageBundle, packageFile, contentPackageFolder, tachometer, downloader)
                                }
                            }
                        }
                    }
                }.awaitAll()
            }
        } catch (e: Exception) {
            exception = e
        }
        if (exception != null) {
            // When a cancel is pending, whatever exception the tasks produced is replaced by the
            // signal's OperationCanceledException, so download takes its cancel branch instead of
            // an error branch.
            if (cancelSignal.isCanceled) {
                logger.info { "[${contentPackage.displayName}] PackageContent download cancelled" }
                cancelSignal.throwIfCanceled()
            } else {
                logger.error(exception) { "[${contentPackage.displayName}] PackageContent download failed" }

                // A CompositeException is unwrapped to its first inner exception, so download's
                // when can match the real type, such as an HttpException.
                if (exception is CompositeException) {
                    throw (exception.exceptions).first()
                }
                throw exception
            }
        }
    }

    private fun resetCancelSignal() {
        synchronized(this) {
            cancelSignal = CancellationSignal()
        }
    }

    /**
     * Progress is the share of bytes held in COMPLETE files, rounded down and multiplied before
     * dividing. For example, 150 complete bytes out of 300 gives (150*100)/300 = 50. A total size
     * of 0 yields 0. The method returns true when every file is COMPLETE, which also holds for a
     * package with no files.
     */
    private fun updateProgress(): Boolean {
        logger.debug { "[${contentPackage.displayName}] updateDownloadProgress" }
        val allFileEntries = database.getPackageBundles(contentPackage)
        val completeEntries = allFileEntries.filter { it.state == FileState.COMPLETE }

        val totalSize = allFileEntries.sumOf { it.size }
        val downloadSize = completeEntries.sumOf { it.size }

        val progress = if (totalSize > 0) {
            ((downloadSize * 100) / totalSize).toInt()
        } else 0

        logger.debug { "[${contentPackage.displayName}] updateDownloadProgress -> $progress" }
        database.updateDownloadProgress(contentPackage, progress)

        return allFileEntries.size == completeEntries.size
    }

    private fun calculateTotalSize(): Long {
        return database.getPackageBundles(contentPackage).sumOf { it.size }
    }

    /**
     * With progress given, done means exactly 100: a value of 99 gives false, and the elvis
     * fallback to updateProgress is skipped. Without progress, the progress is recomputed and
     * stored. When done, running is cleared early and the package is set to COMPLETE, then
     * optionally removed.
     */
    private fun completeIfDone(progress: Int? = null, removeDownload: Boolean = false) {
        val done = progress?.equals(100) ?: updateProgress()
        if (done) {
            running = false
            database.updatePackageState(contentPackage, PackageInstallState.COMPLETE)
            if (removeDownload) {
                database.removePackage(contentPackage)
            }
        }
    }

    /**
     * The HEAD request only learns the final URL after redirects, which the response's request
     * carries. Any failure falls back to the original URL, so network errors do not stop the
     * source from being created here.
     */
    private fun PackageBundle.createXarSource(): XarSource {
        // requireNotNull throws IllegalArgumentException when the content manager returns no
        // settings.
        val url = requireNotNull(contentManager.getSettings()).createRequest(this)
        val urlAfterRedirect = try {
            httpClient
                .newCall(
                    Request.Builder().url(url).head().build()
                )
                .execute()
                .use {
                    it.request.url
                }
        } catch (e: Exception) {
            url
        }
        return HttpXarSource(urlAfterRedirect.toString(), httpClient)
    }

    /**
     * Marks the file DOWNLOADING and fetches it through FileDownloader. On success it stores
     * COMPLETE. A cancel stores INCOMPLETE without throwing. Any other result stores INCOMPLETE
     * and throws an HttpException built from the server's code and message.
     */
    private fun downloadPackageFile(
        downloader: FileDownloader,
        contentPackage: ContentPackage,
        packageBundle: PackageBundle,
        destinationFile: File
    ) {
        logger.warn { "Downloading: ${packageBundle.fileName}" }
        val url = requireNotNull(contentManager.getSettings()).createRequest(packageBundle)
        try {
            database.setFileState(packageBundle.id, destinationFile.name, FileState.DOWNLOADING)
            val serverResult = downloader.download(url, destinationFile, packageBundle.size, cancelSignal)
            if (serverResult.isSuccess) {
                logger.info { "[${contentPackage.displayName}] Download successful: $serverResult" }
                database.setFileState(packageBundle.id, destinationFile.name, FileState.COMPLETE)
            } else {
                if (serverResult.isCancelled) {
                    logger.info { "[${contentPackage.displayName}] Download cancelled: $serverResult" }
                    database.setFileState(packageBundle.id, destinationFile.name, FileState.INCOMPLETE)
                } else {
                    logger.trace { "[${contentPackage.displayName}] Download failed: $serverResult" }
                    database.setFileState(packageBundle.id, destinationFile.name, FileState.INCOMPLETE)
                    throw createHttpException(serverResult.code, serverResult.message)
                }
            }
        } catch (e: Exception) {
            // When the size is -1, downloadAsset's test of length >= size would accept any
            // existing file, so the partial file is deleted here. Partial files of known size are
            // kept.
            if (packageBundle.size == -1L) {
                logger.warn { "[${contentPackage.displayName}] Download failed and complete file size is unknown, deleting incomplete download for $packageBundle" }
                destinationFile.delete()
            }
            throw e
        }
    }

    /**
     * An existing file at least as long as the bundle size is taken as complete without a
     * download, and its actual length is counted as skipped bytes.
     */
    private fun downloadAsset(
        bundleId: String,
        packageBundle: PackageBundle,
        packageFile: PackageFileWithState,
        contentPackageFolder: File,
        tachometer: ProgressTracker,
        downloader: FileDownloader
    ) {
        // save asset file
        val assetFile = File(contentPackageFolder, packageBundle.fileName)
        // For example, with a size of 4096 and 5000 bytes on disk, the file is skipped and 5000
        // bytes are added to the tracker.
        if (assetFile.exists() && assetFile.length() >= packageBundle.size) {
            logger.info { "[${contentPackage.displayName}] Skipped existing asset: $assetFile" }
            tachometer.addSkippedBytes(assetFile.length())

            database.updateFileState(packageFile.toPackageFile(), FileState.COMPLETE)
        } else {
            // Free space is checked just before each download, against that file's own size.
            checkFreeSpace(packageFile)
            downloadPackageFile(downloader, contentPackage, packageBundle, assetFile)
        }
    }

    /**
     * tachometer is null for on-demand fetches, which then read the entry without progress
     * reporting.
     */
    private fun downloadXarEntry(
        bundleId: String,
        packageBundle: PackageBundle,
        packageFile: PackageFileWithState,
        contentPackageFolder: File,
        tachometer: ProgressTracker?
    ) {
        val xarSource: XarSource = getXarSource(packageBundle)
        val xarEntry = try {
            findEntry(xarSource, bundleId, packageFile.path)
        } catch (e: IOException) {
            throw e.toException()
        }

        val xarEntryName = xarEntry.safeFileName(bundleId)
        val extractedFile = File(contentPackageFolder, xarEntryName)
        // A file longer than the entry is skipped but keeps its stored state; only an exact length
        // match marks it COMPLETE. A shorter file is downloaded again, and downloadEntry
        // overwrites it from the start.
        if (extractedFile.exists() && extractedFile.length() >= xarEntry.size) {
            if (extractedFile.exists() && extractedFile.length() == xarEntry.size) {
                database.updateFileState(packageFile.toPackageFile(), FileState.COMPLETE)
            }
            logger.info { "[${contentPackage.displayName}][$xarEntryName] Skipped existing file" }
        } else {
            checkFreeSpace(packageFile)
            downloadEntry(xarEntry, bundleId, xarEntryName, extractedFile, tachometer)
        }
    }

    /**
     * Streams the entry into the target file. When the entry has a SHA1 or MD5 checksum, the bytes
     * are hashed as they are written. On a mismatch, or on any other failure, the file is deleted
     * and marked MISSING, so no partial entry stays on disk.
     */
    @Throws(IOException::class, NoSuchAlgorithmException::class)
    private fun downloadEntry(xarEntry: XarEntry, bundleId: String, filename: String, extractedFile: File, tachometer: ProgressTracker?) {
        try {
            database.setFileState(bundleId, filename, FileState.DOWNLOADING)

            // Parent directories are created for entry names that include folders.
            extractedFile.parentFile?.mkdirs()
            extractedFile.createNewFile()

            val source = xarEntry.inputStream.let {
                if (tachometer != null) {
                    createProgressStream(it, tachometer)
                } else {
                    it
                }
            }

            source.use { inputStream ->
                if (xarEntry.checksumAlgorithm != ChecksumAlgorithm.NONE && xarEntry.checksum != null) {
                    // The stored checksum is hex text; decodeHex turns it into bytes for
                    // comparison with the sink's digest.
                    val hash = xarEntry.checksum.decodeHex()
                    val digestSink = when (xarEntry.checksumAlgorithm) {
                        ChecksumAlgorithm.SHA1 -> HashingSink.sha1(extractedFile.sink())
                        ChecksumAlgorithm.MD5 -> HashingSink.md5(extractedFile.sink())
                        else -> throw IllegalStateException("Unknown checksum algorithm")
                    }
                    // The buffered sink is closed before sink.hash is read, which flushes every
                    // byte into the hashing sink so the digest covers the whole file.
                    val storageHash = digestSink.use { sink ->
                        sink.buffer().use { bufferedSink ->
                            inputStream.copyTo(bufferedSink.outputStream())
                        }
                        sink.hash
                    }
                    if (storageHash != hash) {
                        extractedFile.delete()
                        throw IOException("Hash of extracted file $filename does not match the stored checksum. (${storageHash.hex()} != ${hash.hex()})")
                    }
                } else {
                    extractedFile.outputStream().use { outputStream ->
                        inputStream.copyTo(outputStream)
                    }
                }
            }

            database.setFileState(bundleId, filename, FileState.COMPLETE)
        } catch (e: Exception) {
            logger.warn { "[${contentPackage.displayName}] File failed to download: $extractedFile (${e.message})" }
            extractedFile.delete()
            database.setFileState(bundleId, filename, FileState.MISSING)
            throw e
        }
    }

    private fun checkFreeSpace(packageFile: PackageFileWithState) {
        // For example, with 1000 MB usable, 800 MB is available for downloads and a 900 MB file
        // fails. With 150 MB usable, the available amount is 0 and any file of positive size
        // fails.
        val minimumFreeSpace = 200L * 1024 * 1024 // at least 200MB
        val fileSize = packageFile.size
        val freeSpace = (storage.usableSpace - minimumFreeSpace).coerceAtLeast(0) // it's ok if there are no 200MB free space at all, but you can't download more

        if (fileSize > freeSpace) {
            throw NotEnoughFreeSpaceException(fileSize, freeSpace)
        }
    }

    /**
     * Resolved once on first use, so every file this instance writes goes into the same version
     * folder.
     */
    private val contentPackageFolder: File by lazy {
        storage.getPathForContentPackageVersion(contentPackage)
    }

    /**
     * Empties the cache, so the next getXarSource call for each bundle builds a new source.
     */
    private fun clearXarSourceCache() {
        synchronized(this) {
            logger.debug { "clearXarSourceCache" }
            xarSourceCache.invalidateAll()
        }
    }

    /**
     * Fetches one file on demand, blocking the calling thread, and does nothing if its stored
     * state is already COMPLETE. Interruptions are rethrown unchanged. Every other failure is
     * wrapped in DownloadException, with HTTP errors first converted to IOExceptions.
     */
    private fun ensureFileAvailable(packageFile: PackageFileWithState) {
        try {
            if (packageFile.state != FileState.COMPLETE) {
                runBlocking {
                    retry(3) {
                        getLock(packageFile.path).withLock {
                            logger.debug { "[${contentPackage.displayName}] ensureFileAvailable for missing file, path=${packageFile.path}" }
                            // Checked inside the retry block, so connectivity is tested again on
                            // each attempt.
                            if (!contentManager.downloadManager.connectivityService.isConnected) {
                                logger.warn { "[${contentPackage.displayName}] Cannot download file while being offline" }
                                throw OfflineException()
                            }

                            // The bundle is read fresh from the store rather than from
                            // performDownload's map.
                            val bundle = database.getBundle(packageFile.bundleId)
                                ?: throw FileNotFoundException("${packageFile.path} does not exist")

                            val bundleId = bundle.id
                            if (bundle.isPkar()) {
                                downloadXarEntry(bundleId, bundle, packageFile, contentPackageFolder, null)
                            } else {
                                val bundleTachometer = ProgressTracker(bundle.size)
                                val downloader = FileDownloader(httpClient, bundleTachometer)
                                downloadAsset(bundleId, bundle, packageFile, contentPackageFolder, bundleTachometer, downloader)
                            }
                            // Runs after each on-demand file, so the fetch that completes the last
                            // missing file marks the package COMPLETE. removeDownload stays false
                            // here, so the package is not removed.
                            completeIfDone()
                        }
                    }
                }
            }
        } catch (e: InterruptedIOException) {
            logger.warn { "Got interrupted while downloading $packageFile" }
            throw e
        } catch (e: InterruptedException) {
            logger.warn { "Got interrupted while downloading $packageFile" }
            throw e
        } catch (e: Throwable) {
            // Progress is recomputed before the failure is wrapped.
            updateProgress()
            when (e) {
                is HttpException -> throw DownloadException(e.toIoException())
                is NotEnoughFreeSpaceException -> throw DownloadException(e)
                else -> throw DownloadException(e)
            }
        }
    }

    /**
     * Looks up the file at the given path and makes sure it is on disk, downloading it if needed.
     * The path is NFKC-normalized first, so different Unicode compositions of the same name
     * compare equal. Only the first match is used, and no match throws FileNotFoundException.
     */
    override fun queryErrorMessage(path: String) {
        try {
            val normalizedPath = Normalizer.normalize(path, Normalizer.Form.NFKC)
            val packageFile = database.getFilesAtPath(contentPackage.id, contentPackage.version, normalizedPath).firstOrNull()
                ?: throw FileNotFoundException("$path not found")
            ensureFileAvailable(packageFile)
        } catch (e: XarException) {
            // An HTTP cause becomes a DownloadException, any other cause is thrown by itself, and
            // an exception with no cause is rethrown as it is.
            when (val cause = e.cause) {
                is HttpException -> throw DownloadException(cause.toIoException())
                null -> throw e
                else -> throw cause
            }
        }
    }

    /**
     * Fetches every metadata file of this package version that is not yet COMPLETE, one after
     * another. The first failure stops the loop, clears the xar source cache and is rethrown. On
     * success, the elapsed time is logged in milliseconds.
     */
    override fun run() {
        val startTime = System.nanoTime()
        logger.debug { "ensureMetadataAvailable started" }

        try {
            database.getBundles(contentPackage.id, contentPackage.version)
                .filter { it.metadataFile }
                .filterNot { it.state == FileState.COMPLETE }
                .forEach { file ->
                    ensureFileAvailable(file)
                }
            logger.debug { "ensureMetadataAvailable done -> ${TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime)}" }
        } catch (e: Exception) {
            logger.error(e) { "Failed to ensure metadata availability, clearing xar source cache" }
            clearXarSourceCache()
            throw e
        }
    }

    override fun cancel(wait: Boolean) {
        lock.withLock {
            // The cancel is sent only while a download is running and has not already been
            // cancelled. With wait set, the caller blocks until download's finally clears
            // running and signals the condition.
            if (running && !cancelSignal.isCanceled) {
                logger.info { "[${contentPackage.displayName}] Cancel download" }
                database.updateDownloadState(contentPackage, DownloadState.CANCELLING)
                // Trips the shared signal, which the retry blocks and the progress callback poll
                // and which is also passed to FileDownloader.
                cancelSignal.cancel()
                if (wait) {
                    logger.info { "[${contentPackage.displayName}] Wait for cancellation..." }
                    while (running) {
                        // await releases the lock while waiting, which lets download's finally
                        // block take it and signal. The loop guards against spurious wakeups.
                        lockCondition.await()
                    }
                    logger.info { "[${contentPackage.displayName}] Wait for cancellation...done" }
                }
            }
        }
    }

    override fun close() {
        // Requests a cancel without waiting, so close can return before the download thread has
        // stopped.
        cancel(false)
    }

    override fun getContentPackage() = contentPackage

    protected fun finalize() {
    }

    /**
     * The companion provides one logger shared by every instance.
     */
    companion object : KLogging()
}
