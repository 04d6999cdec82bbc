/*
 * Connects the app's consent platform interface to the Sourcepoint GDPR consent library. At
 * construction, the stored consent is read from default shared preferences into a state flow. That
 * state flow answers vendor lookups and drives change notifications. Showing the consent screen or
 * the privacy settings creates a fresh library instance inside a channel flow, whose callbacks
 * turn UI, consent and error callbacks into ConsentScreenEvent values. Granting consent asks
 * another fresh instance for custom consent and stores the consent it returns.
 */
package com.raltalor.purple.android.cmp.sourcepoint

import android.app.Application
import android.view.View
import androidx.annotation.Keep
import androidx.preference.PreferenceManager
import com.sourcepoint.gdpr_cmplibrary.ConsentLibException
import com.sourcepoint.gdpr_cmplibrary.ConsentStore
import com.sourcepoint.gdpr_cmplibrary.GDPRConsentLib
import com.sourcepoint.gdpr_cmplibrary.GDPRUserConsent
import com.raltalor.purple.android.consent.ConsentHolder
import com.raltalor.purple.android.consent.ConsentInfo
import com.raltalor.purple.android.consent.ConsentManagementPlatform
import com.raltalor.purple.android.consent.ConsentScreenEvent
import com.raltalor.purple.android.consent.ConsentStatus
import com.raltalor.purple.android.core.R
import com.raltalor.purple.android.logging.CrashLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.sendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import mu.KLogging
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * A [ConsentManagementPlatform] implementation using the Sourcepoint SDK.
 */
@Keep
public class SourcePointCMP(application: Application) :
    ConsentManagementPlatform(application) {

    private val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(application)

    /**
     * Every query and change notification reads this value. A null value makes getConsentInfo
     * return null and getConsentStatus return UNKNOWN.
     */
    private val consentData = MutableStateFlow<GDPRUserConsent?>(null)

    /**
     * The resource is parsed with toInt, so a non-numeric value throws NumberFormatException while
     * the class is being constructed.
     */
    private val accountId = application.getString(R.string.cmp_sourcepoint_account_id).toInt()

    private val propertyId = application.getString(R.string.cmp_sourcepoint_property_id).toInt()

    private val propertyName = application.getString(R.string.cmp_sourcepoint_property_name)

    private val privacyManagerId = application.getString(R.string.cmp_sourcepoint_privacy_manager_id)

    // A new consent lib builder is created for every flow.
    private fun buildConsentFlow(onConsentLibReady: (GDPRConsentLib) -> Unit): Flow<ConsentScreenEvent> {
        // The builder is set up on Default, then built and started on Main. awaitClose keeps the
        // flow running until a callback closes the channel or the collector cancels.
        return channelFlow {
            val builder = withContext(Dispatchers.Default) {
                gdprConsentLibBuilder().apply {
                    setOnConsentUIReady(object :
                        GDPRConsentLib.OnConsentUIReadyCallback {
                        override fun run(view: View) {
                            logger.debug { "onConsentUIReady: $view" }
                            // The check avoids sending after onConsentReady or the no-connection
                            // branch has closed the channel. sendBlocking blocks the callback's
                            // thread until the channel accepts the event.
                            if (!isClosedForSend) {
                                sendBlocking(ConsentScreenEvent.ShowView(view))
                            }
                        }
                    })

                    setOnConsentUIFinished(object :
                        GDPRConsentLib.OnConsentUIFinishedCallback {
                        override fun run(view: View?) {
                            logger.debug { "onConsentUIFinished" }
                            if (!isClosedForSend) {
                                sendBlocking(ConsentScreenEvent.ConsentScreenClosed)
                            }
                        }
                    })

                    setOnConsentReady(object :
                        GDPRConsentLib.OnConsentReadyCallback {
                        override fun run(c: GDPRUserConsent?) {
                            logger.debug { "onConsentReady: $c" }
                            // The consent is stored before the closed check, so change
                            // notifications still fire even after the screen flow has already
                            // ended.
                            consentData.value = c
                            if (!isClosedForSend) {
                                sendBlocking(ConsentScreenEvent.PrivacySettingsClosed)
                                // Closing ends awaitClose, so the flow completes after delivering
                                // PrivacySettingsClosed.
                                close()
                            }
                        }
                    })

                    setOnError(object :
                        GDPRConsentLib.OnErrorCallback {
                        override fun run(error: ConsentLibException) {
                            logger.debug { "onError: $error" }
                            // The cause is unwrapped first, so a library exception that wraps a
                            // NoInternetConnectionException still takes the first branch and
                            // quietly closes the flow.
                            when (error.cause ?: error) {
                                is ConsentLibException.NoInternetConnectionException -> {
                                    if (!isClosedForSend) {
                                        // offer does not block. If the channel cannot take the
                                        // event right away, the event is dropped, but close still
                                        // ends the flow.
                                        offer(ConsentScreenEvent.PrivacySettingsClosed)
                                        close()
                                    }
                                }

                                else -> {
                                    logger.error(error) { "Unknown error occurred: $error" }
                                    CrashLogger.recordWarning(
                                        "[GDPRConsentLib.onError] Unknown error occurred: $error",
                                        error
                                    )
                                    // Other errors leave the channel open, so the flow keeps
                                    // waiting for a later callback or for cancellation.
                                    if (!isClosedForSend) {
                                        sendBlocking(ConsentScreenEvent.ShowError(error))
                                    }
                                }
                            }
                        }
                    })
                }
            }
            withContext(Dispatchers.Main) {
                onConsentLibReady(builder.build())
            }
            awaitClose {
                logger.debug { "Flow finished" }
            }
        }
    }

    private fun gdprConsentLibBuilder() =
        GDPRConsentLib.newBuilder(
            accountId,
            propertyName,
            propertyId,
            privacyManagerId,
            application
        )

    init {
        // Any exception from reading the store falls back to an empty GDPRUserConsent, so a failed
        // read yields no vendor grants instead of a failed construction.
        consentData.value = try {
            ConsentStore.read(sharedPreferences)
        } catch (e: Exception) {
            GDPRUserConsent()
        }
    }

    public companion object : KLogging()

    /**
     * Collectors receive the ConsentHolder object as a signal, not the consent itself, and must
     * call getConsentInfo or getConsentStatus to read the new values.
     */
    override fun consentChanges(): Flow<ConsentHolder> {
        return consentData
            .buffer(1)
            .map { ConsentHolder }
    }

    /**
     * Returns null both when no consent is loaded and when the vendor has no entry in
     * vendorGrants.
     */
    override fun getConsentInfo(vendorId: String): ConsentInfo? {
        return consentData.value
            ?.vendorGrants
            ?.get(vendorId)
            ?.let { vendorGrant ->
                ConsentInfo(vendorId, vendorGrant.vendorGrant, vendorGrant.purposeGrants)
            }
    }

    /**
     * A vendor missing from the grants gives UNKNOWN. A known vendor maps directly from its
     * vendorGrant flag.
     */
    override fun getConsentStatus(vendorId: String): ConsentStatus {
        return consentData.value
            ?.vendorGrants
            ?.get(vendorId)
            ?.let { vendorGrant ->
                if (vendorGrant.vendorGrant) ConsentStatus.GRANTED else ConsentStatus.NOT_GRANTED
            }
            ?: ConsentStatus.UNKNOWN
    }

    override suspend fun grantConsent(vendorId: String, purposeIds: List<String>) {
        withContext(Dispatchers.Main) {
            // suspendCoroutine turns the library's callback into a suspending result, and the
            // resumed consent replaces the state. An unknown vendor makes grantConsent throw
            // IllegalArgumentException and leaves the state unchanged.
            consentData.value = suspendCoroutine { continuation ->
                val vendor = consentData.value
                    ?.vendorGrants
                    ?.get(vendorId)
                if (vendor == null) {
                    continuation.resumeWithException(IllegalArgumentException("Unknown vendor"))
                } else {
                    // Without explicit purposes, all purposes of the vendor are granted.
                    val purposes = if (purposeIds.isEmpty()) {
                        // Example: if the vendor's purposeGrants has keys p1 and p2 and purposeIds
                        // is empty, both p1 and p2 are requested.
                        vendor.purposeGrants.keys.toList()
                    } else {
                        purposeIds
                    }
                    gdprConsentLibBuilder()
                        .build()
                        .customConsentTo(
                            arrayListOf(vendorId),
                            ArrayList(purposes),
                            ArrayList(),
                            continuation::resume
                        )
                }
            }
        }
    }

    override fun showConsentScreen(): Flow<ConsentScreenEvent> {
        // Both screen flows share the same callback handling and differ only in the library call
        // made once the instance is built: run here, showPm for privacy settings.
        return buildConsentFlow(GDPRConsentLib::run)
    }

    override fun showPrivacySettings(): Flow<ConsentScreenEvent> {
        return buildConsentFlow(GDPRConsentLib::showPm)
    }
}
