/*
 * Connects to the Play install referrer client, suspends until its setup callback arrives, and
 * stores the outcome in a state flow that getReferrerInformation reads. Until init has finished,
 * that read returns null. When the response is OK, the referrer string is searched for a "purple="
 * parameter. Its value is Base64-decoded and parsed with gson into PurpleReferrerInformation.
 * Decode and parse failures still produce Loaded, with null information, while other failures
 * produce UnavailableState.
 */
package com.raltalor.purple.android.di.app

import android.app.Application
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.android.installreferrer.api.ReferrerDetails
import com.google.gson.JsonSyntaxException
import com.raltalor.purple.android.ui.web.gson
import com.raltalor.purple.android.util.encoding.decodeBase64AsString
import kotlinx.coroutines.flow.MutableStateFlow
import mu.KLogging
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Implementation of the install referrer service for the android platform.
 *
 * @param application application instance required to retrieve
 */
class AndroidInstallReferrerService(
    private val application: Application,
) : InstallReferrerService {

    /**
     * Starts as InitialState and is replaced at the end of each init call, so observers see the
     * transition.
     */
    val state =
        MutableStateFlow<InstallReferrerService.InstallReferrerState>(InstallReferrerService.InstallReferrerState.InitialState)

    companion object : KLogging()

    override fun getReferrerInformation(): InstallReferrerService.ReferrerInformation? {
        // Returns null for InitialState and UnavailableState, and also for Loaded when no usable
        // purple parameter was found.
        return (state.value as? InstallReferrerService.InstallReferrerState.Loaded)?.referrerInformation
    }

    override suspend fun init() {
        val referrerClient = InstallReferrerClient.newBuilder(application).build()
        // Suspends init until the listener resumes the continuation; each branch of the callback
        // resumes it once.
        val referrerState = suspendCancellableCoroutine<InstallReferrerService.InstallReferrerState> { cancellableContinuation ->
            cancellableContinuation.invokeOnCancellation {
                // If the caller is cancelled while waiting for the callback, the client connection
                // is closed.
                referrerClient.endConnection()
            }
            referrerClient.startConnection(object : InstallReferrerStateListener {
                override fun onInstallReferrerSetupFinished(responseCode: Int) {
                    // Response codes other than these three resume the continuation with
                    // UnavailableState.
                    when (responseCode) {
                        // Only these three codes reach the try block; the last two fall into the
                        // inner else and become UnavailableState.
                        InstallReferrerClient.InstallReferrerResponse.OK,
                        InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED,
                        InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> {
                            try {
                                when (responseCode) {
                                    InstallReferrerClient.InstallReferrerResponse.OK -> {
                                        // Any exception from reading the details or from the
                                        // parsing below is caught by the outer handler and
                                        // reported as UnavailableState.
                                        val referrerDetails: ReferrerDetails = referrerClient.installReferrer
                                        // The greedy group takes everything after "purple=" to the
                                        // end, so "a=1&purple=abc&b=2" yields "abc&b=2".
                                        val encodedReferrerInformation = Regex("purple=(.+)").find(referrerDetails.installReferrer)
                                        val referrerInformation = encodedReferrerInformation?.let { matcher ->
                                            val encodedJson = matcher.groupValues[1]
                                            // A decoding failure becomes null instead of throwing.
                                            val decodedContent = kotlin.runCatching { encodedJson.decodeBase64AsString() }.getOrNull()
                                            try {
                                                // With null input gson returns null, so a bad
                                                // encoding still ends as Loaded(null).
                                                gson.fromJson(decodedContent, PurpleReferrerInformation::class.java)
                                            } catch (ex: JsonSyntaxException) {
                                                logger.warn {
                                                    "Error parsing '$decodedContent': ${ex.message}"
                                                }
                                                null
                                            }
                                        }
                                        // The details have already been read, so the connection is
                                        // closed before resuming.
                                        referrerClient.endConnection()
                                        cancellableContinuation.resume(InstallReferrerService.InstallReferrerState.Loaded(referrerInformation))
                                    }
                                    else -> {
                                        cancellableContinuation.resume(InstallReferrerService.InstallReferrerState.UnavailableState)
                                    }
                                }
                            } catch (ex: Exception) {
                                logger.warn {
                                    "Error during retrieval of referrer: ${ex.message}"
                                }
                                cancellableContinuation.resume(InstallReferrerService.InstallReferrerState.UnavailableState)
                            }
                        }
                        else -> {
                            cancellableContinuation.resume(InstallReferrerService.InstallReferrerState.UnavailableState)
                        }
                    }
                }

                override fun onInstallReferrerServiceDisconnected() {
                    // do nothing
                }
            })
        }
        // Written only after the callback has resumed the continuation, so readers never see a
        // partial result.
        state.value = referrerState
    }
}
