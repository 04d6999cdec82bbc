package com.raltalor.purple.android.ui.web.playback

import android.content.ComponentName
import android.content.ServiceConnection
import android.net.Uri
import android.os.IBinder
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.github.michaelbull.result.map
import com.github.michaelbull.result.mapError
import com.github.michaelbull.result.runCatching
import com.raltalor.purple.android.commons.network.OfflineException
import com.raltalor.purple.android.content.manager.unwrapDownloadException
import com.raltalor.purple.android.kiosk.KioskRepository
import com.raltalor.purple.android.media.audio.BackgroundAudioService
import com.raltalor.purple.android.media.audio.DefaultBackgroundAudioService
import com.raltalor.purple.android.resources.ResourceStore
import com.raltalor.purple.android.ui.web.BaseJavascriptInterface
import com.raltalor.purple.android.ui.web.JavascriptApiException
import com.raltalor.purple.android.ui.web.fromJsonOrNull
import com.raltalor.purple.android.ui.web.gson
import com.raltalor.purple.android.util.result.getOrThrow
import java.io.File
import java.io.FileNotFoundException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import mu.KLogging

class MediaJavaScriptInterface(
    webView: WebView,
    private val appResourcesManager: ResourceStore,
    private val issueContentManager: KioskRepository
) : BaseJavascriptInterface(webView) {
    /**
     * Written only by serviceConnection, so it is null before the first connection and again after
     * a disconnect; every JavaScript method reads it again after bindService and fails with
     * UNKNOWN when it is still null.
     */
    var backgroundAudioService: BackgroundAudioService? = null
    /**
     * Gate for emitProgressEvent: while false, progress events are dropped even if a collector is
     * still running; set by hasProgressListeners and cleared by cancelJobs.
     */
    private var progressListening = false
    /**
     * Same gate for status events, set by hasStatusListeners and cleared by cancelJobs.
     */
    private var statusListening = false
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            logger.trace { "onServiceConnected[name=$name, service=$service]" }
            // Assumes the service hands back a BackgroundAudioService.Binder; any other binder
            // type fails with ClassCastException here.
            backgroundAudioService = (service as BackgroundAudioService.Binder).service
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            logger.trace { "onServiceDisconnected[name=$name]" }
            backgroundAudioService = null
        }
    }
    /**
     * Serializes bindService so that JavaScript calls arriving together do not each start and bind
     * the service.
     */
    private val bindMutex = Mutex()
    /**
     * A SupervisorJob, so a failing child does not cancel the parent; cancelChildren can then stop
     * collectors while the scope stays usable for the next listener.
     */
    private val progressJob = SupervisorJob()
    /**
     * Main.immediate runs collectors on the main thread without redispatching when already there,
     * so events are emitted in the order updates arrive.
     */
    private val progressScope = CoroutineScope(progressJob + Dispatchers.Main.immediate)
    private val statusJob = SupervisorJob()
    private val statusScope = CoroutineScope(statusJob + Dispatchers.Main.immediate)
    /**
     * One fixed file shared by all playback of local sources, so at most one copied track exists
     * at a time and each new copy replaces the last.
     */
    val tempAudioFile: File = File(webView.context.cacheDir, "backgroundaudio.tmp")

    /**
     * Copies the given file to the temp-audio-file.
     *
     * @param sourceFile The file to copy.
     * @return the temp-audio-file.
     */
    private fun copyToTempFile(sourceFile: File): File {
        // Without overwrite = true, copyTo throws FileAlreadyExistsException whenever an earlier
        // track's copy is still present.
        sourceFile.copyTo(tempAudioFile, overwrite = true)
        return tempAudioFile
    }


    /**
     * Stops both update collectors and clears both gates, so the page must call
     * hasProgressListeners or hasStatusListeners again to get events.
     */
    private fun cancelJobs() {
        progressJob.cancelChildren()
        statusJob.cancelChildren()
        progressListening = false
        statusListening = false
    }

    private fun emitProgressEvent(progressInfo: Progress) {
        if (progressListening) {
            val eventData = gson.toJson(progressInfo)
            emit("media.progress", eventData)
        }
    }

    private fun emitStatusEvent(statusInfo: Status) {
        if (statusListening) {
            val eventData = gson.toJson(statusInfo)
            emit("media.status", eventData)
        }
    }

    /**
     * The error code enum is sent to JavaScript by its constant name.
     */
    private fun BackgroundAudioService.PlaybackError.toTrackInfo(): PlaybackError {
        return PlaybackError(
            code.name,
            message
        )
    }

    private fun BackgroundAudioService.Progress.toProgressInfo(): Progress {
        return Progress(
            currentTime,
            duration,
            bufferedTime
        )
    }

    private fun BackgroundAudioService.Status.toStatusInfo(): Status {
        return Status(
            displayName,
            url,
            playbackState.name,
            error?.toTrackInfo()
        )
    }

    /**
     * The service stays bound across a detach; only the event collectors stop.
     */
    override fun onDetach() {
        super.onDetach()
        cancelJobs()
    }

    override fun onDestroy() {
        super.onDestroy()
        cancelJobs()
        // Cancelling the jobs themselves, not just their children, leaves both scopes unable to
        // start new collectors after destruction.
        progressJob.cancel()
        statusJob.cancel()
        // unbindService throws IllegalArgumentException for a connection that was never bound, so
        // unbinding happens only once a connection was delivered.
        if (backgroundAudioService != null) {
            val applicationContext = webView.context.applicationContext
            applicationContext.unbindService(serviceConnection)
        }
    }

    @JavascriptInterface
    fun getPlaybackRate(callbackId: String) {
        // The result reports the rate the service currently holds.
        runCallback(scope, callbackId, Dispatchers.Main) {
            bindService()
            val service = backgroundAudioService
                ?: throw JavascriptApiException("UNKNOWN", "Audio service not available")
            GetPlaybackRateResult(service.playbackRate)
        }
    }

    @JavascriptInterface
    fun hasProgressListeners(hasListeners: Boolean) {
        scope.launch(Dispatchers.Main) {
            logger.trace { "MediaJavaScriptInterface.hasProgressListeners: $progressListening -> $hasListeners" }
            bindService()
            val service = backgroundAudioService ?: run {
                logger.warn { "No audio service available" }
                return@launch
            }
            // Transitions: false→true starts one collector; true→true only sends a fresh snapshot;
            // true→false cancels the collector; false→false does nothing.
            val isPrevListening = progressListening
            progressListening = hasListeners
            if (hasListeners) {
                // The current snapshot goes out at once, so a new listener does not have to wait
                // for the next update.
                emitProgressEvent(service.progress.toProgressInfo())
            }
            if (!isPrevListening && hasListeners) {
                // drop(1) discards the first upstream value and distinctUntilChanged skips
                // repeats, based on the equality of BackgroundAudioService.Progress, before
                // mapping; errors are logged and end the collector.
                service.progressUpdates.asFlow()
                    .drop(1)
                    .distinctUntilChanged()
                    .map { it.toProgressInfo() }
                    .onEach { progressInfo ->
                        emitProgressEvent(progressInfo)
                    }
                    .catch { e ->
                        logger.error(e) { "Error during progress update: ${e.message}" }
                    }
                    .launchIn(progressScope)
            } else if (isPrevListening && !hasListeners) {
                // Only one collector is started per false→true transition, so this stops at most
                // that one.
                progressJob.cancelChildren()
            }
        }
    }

    @JavascriptInterface
    fun hasStatusListeners(hasListeners: Boolean) {
        scope.launch(Dispatchers.Main) {
            logger.trace { "MediaJavaScriptInterface.hasStatusListeners: $statusListening -> $hasListeners" }
            bindService()
            val service = backgroundAudioService ?: run {
                logger.warn { "No audio service available" }
                return@launch
            }
            val isPrevListening = statusListening
            statusListening = hasListeners
            if (hasListeners) {
                emitStatusEvent(service.status.toStatusInfo())
            }
            if (!isPrevListening && hasListeners) {
                // Unlike progress, every upstream status is forwarded with no skipping or
                // deduplication.
                service.statusUpdates.asFlow()
                    .map { it.toStatusInfo() }
                    .onEach { statusInfo ->
                        emitStatusEvent(statusInfo)
                    }
                    .catch { e ->
                        logger.error(e) { "Error during status update: ${e.message}" }
                    }
                    .launchIn(statusScope)
            } else if (isPrevListening && !hasListeners) {
                statusJob.cancelChildren()
            }
        }
    }

    /**
     * Called by every JavaScript entry point; it returns once the service is connected or after
     * about one second of waiting, and callers handle a still-null service themselves.
     */
    internal suspend fun bindService() {
        // Fast path without the lock for the common already-connected case.
        if (backgroundAudioService != null) {
            return
        }
        bindMutex.withLock {
            // Checked again under the lock, because a caller that waited on the mutex may find the
            // service already bound by the one before it.
            if (backgroundAudioService == null) {
                val applicationContext = webView.context.applicationContext
                val serviceIntent = DefaultBackgroundAudioService.createIntent(applicationContext)
                try {
                    // startService can throw IllegalStateException, for example when the app may
                    // not start a service from the background; binding is still attempted
                    // afterwards.
                    webView.context.applicationContext.startService(serviceIntent)
                } catch (e: IllegalStateException) {
                    logger.warn { "Got IllegalStateException when trying to start service, silently ignoring" }
                }
                // no BIND_AUTO_CREATE flag, the service is started explicitly above
                val res = webView.context.applicationContext.bindService(
                    serviceIntent,
                    serviceConnection,
                    0
                )
                // A false result is only left unlogged; the method still waits for a connection
                // below.
                if (res) {
                    logger.trace { "Service bound" }
                }
                // wait up to one second for the connection, a timeout is ignored
                withContext(Dispatchers.Default) {
                    runCatching {
                        withTimeout(1000) {
                            while (backgroundAudioService == null) {
                                delay(100)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Calls [BackgroundAudioService.pause] to pause audio and emits a callback result on completion.
     */
    @JavascriptInterface
    fun pauseAudio(callbackId: String) {
        // Runs in GlobalScope rather than the interface's scope; the callback resolves once pause
        // returns.
        runCallbackUnit(GlobalScope, callbackId, Dispatchers.Main) {
            bindService()
            val service = backgroundAudioService
                ?: throw JavascriptApiException("UNKNOWN", "Audio service not available")
            service.pause()
        }
    }

    /**
     * Resumes audio with [BackgroundAudioService.play].
     */
    @JavascriptInterface
    fun resumeAudio(callbackId: String) {
        runCallbackUnit(scope, callbackId, Dispatchers.Main) {
            bindService()
            val service = backgroundAudioService
                ?: throw JavascriptApiException("UNKNOWN", "Audio service not available")
            service.play()
        }
    }

    /**
     * Calls [BackgroundAudioService.seekTo] to seek to a time in the audio.
     */
    @JavascriptInterface
    fun seekTo(callbackId: String, params: String) {
        runCallbackUnit(scope, callbackId, Dispatchers.Main) {
            // Parameters are checked before bindService, so malformed JSON or a missing time is
            // reported without starting the service.
            val seekParams = requireParam(fromJsonOrNull<SeekToParams>(params)) {
                "No valid params provided ('$params')"
            }
            val positionInMs = requireParam(seekParams.time) { "No time provided" }
            bindService()
            val service = backgroundAudioService
                ?: throw JavascriptApiException("UNKNOWN", "Audio service not available")
            val status = service.status
            val url = status.url
            // Seeking needs a loaded track: a null or blank status url is reported as NOT_LOADED
            // instead of reaching the service.
            if (url.isNullOrBlank()) {
                throw JavascriptApiException("NOT_LOADED", "No audio loaded")
            }
            service.seekTo(positionInMs)
        }
    }

    /**
     * Set the playback rate by calling [BackgroundAudioService.setPlaybackRate].
     *
     * @param params Expects a [SetPlaybackRateParams] object and uses its `playbackRate` value.
     * Emits a [SetPlaybackRateResult] object.
     */
    @JavascriptInterface
    fun setPlaybackRate(callbackId: String, params: String) {
        runCallback(scope, callbackId, Dispatchers.Main) {
            val rateParams = requireParam(fromJsonOrNull<SetPlaybackRateParams>(params)) {
                "No valid params provided ('$params')"
            }
            val rate = requireParam(rateParams.playbackRate) { "No playbackRate provided" }
            bindService()
            val service = backgroundAudioService
                ?: throw JavascriptApiException("UNKNOWN", "Audio service not available")
            service.setPlaybackRate(rate)
            // The rate is read back from the service rather than echoing the requested value, so
            // JavaScript sees the rate that was actually applied.
            SetPlaybackRateResult(service.playbackRate)
        }
    }

    /**
     * Starts playing the audio identified by the url, using the display name provided.
     */
    @JavascriptInterface
    fun startAudio(callbackId: String, params: String) {
        runCallbackUnit(scope, callbackId, Dispatchers.Main) {
            val startParams = requireParam(fromJsonOrNull<StartAudioParams>(params)) {
                "No valid params provided ('$params')"
            }
            val audioUrl = requireStringParam(startParams.url) { "No valid url provided" }
            val audioDisplayName = startParams.displayName.requireValidString { "No valid displayName provided" }
            bindService()
            val service = backgroundAudioService
                ?: throw JavascriptApiException("UNKNOWN", "Audio service not available")

            // Playback is stopped and the shared temp file is deleted before the new source is
            // resolved, because that source may be copied into the same file.
            service.stop()
            withContext(Dispatchers.IO) {
                tempAudioFile.delete()
            }
            val contentUri = Uri.parse(audioUrl)
            val finalUri = if (contentUri.scheme == "resource" && contentUri.host == "dynamic") {
                withContext(Dispatchers.IO) {
                    val targetAudioFile =
                        appResourcesManager.getFile(contentUri.path)
                    if (targetAudioFile != null) {
                        val f = copyToTempFile(targetAudioFile)
                        Uri.fromFile(f)
                    } else {
                        throw JavascriptApiException(
                            "NOT_FOUND",
                            "Dynamic resource not found"
                        )
                    }
                }
            } else if (contentUri.scheme == "stcontent") {
                withContext(Dispatchers.IO) {
                    runCatching {
                        // A missing host becomes an empty issue id, and a missing path becomes an
                        // empty relative path.
                        val issueId = contentUri.host ?: ""
                        val content = issueContentManager.getIssueContent(issueId)
                        val path =
                            contentUri.path
                                ?: ""
                        val resFile = content.getPath(path.trimStart('/'))
                        copyToTempFile(File(resFile))
                    }.map { Uri.fromFile(it) }
                        .mapError { e ->
                            val unwrappedException = e.unwrapDownloadException()
                            // The error is unwrapped first, then mapped to a code:
                            // IllegalArgumentException and FileNotFoundException become NOT_FOUND
                            // and OfflineException becomes NETWORK; anything else becomes UNKNOWN
                            // with the original exception's message.
                            when (unwrappedException) {
                                is IllegalArgumentException -> throw JavascriptApiException(
                                    "NOT_FOUND",
                                    "Issue not found"
                                )

                                is FileNotFoundException -> throw JavascriptApiException(
                                    "NOT_FOUND",
                                    "Issue content not found"
                                )

                                is OfflineException -> throw JavascriptApiException(
                                    "NETWORK",
                                    "No network available"
                                )

                                else -> throw JavascriptApiException(
                                    "UNKNOWN",
                                    e.message ?: ""
                                )
                            }
                        }
                        .getOrThrow()
                }
            } else {
                // Other schemes, such as http or https, are handed to the service unchanged.
                contentUri
            }
            // The service receives both the URL as the page gave it and the resolved playable URI,
            // as separate arguments.
            service.start(
                audioDisplayName,
                audioUrl,
                finalUri.toString()
            )
        }
    }

    /**
     * Calls [BackgroundAudioService.stop] and resets the playback progress. Afterwards the promise is resolved.
     */
    @JavascriptInterface
    fun stopAudio(callbackId: String) {
        // Like pauseAudio, this runs in GlobalScope.
        runCallbackUnit(GlobalScope, callbackId, Dispatchers.Main) {
            bindService()
            val service = backgroundAudioService
                ?: throw JavascriptApiException("UNKNOWN", "Audio service not available")
            service.stop()
            withContext(Dispatchers.IO) {
                tempAudioFile.delete()
            }
            // Progress() with its default values tells listeners that playback was reset; it is
            // sent only while progressListening is true.
            withContext(Dispatchers.Main) {
                // reset progress
                emitProgressEvent(
                    Progress()
                )
            }
        }
    }

    /**
     * The companion object supplies the logger used throughout the class.
     */
    companion object : KLogging()

}
