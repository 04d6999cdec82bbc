/*
 * Keeps Firebase In-App Messaging's automatic data collection in step with the consent status of
 * one vendor, whose id is read from a string resource. At construction the plugin subscribes to
 * the consent platform's change flow and also applies the current status once. Each update first
 * makes sure a FirebaseApp exists, creating one if none is registered. It then maps the status to
 * an on/off flag for FirebaseInAppMessaging.
 */
package com.raltalor.purple.android.plugin.firebase.inappmessaging

import android.app.Application

import androidx.annotation.Keep

import com.google.firebase.FirebaseApp
import com.google.firebase.inappmessaging.FirebaseInAppMessaging
import com.raltalor.purple.android.consent.ConsentStatus
import com.raltalor.purple.android.plugin.PluginBase
import com.raltalor.purple.android.plugin.PluginContext

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.plus
import mu.KLogging

@Keep
public class FirebaseInAppMessagingPlugin(
    pluginContext: PluginContext
) : PluginBase(pluginContext) {

    private val application: Application = pluginContext.application

    private val vendorId by lazy {
        pluginContext.application.getString(InAppMessagingResourceIds.primaryStringId)
    }

    /**
     * Built on first read from three string resources, giving the form "name (build) / Firebase
     * BoM bomVersion".
     */
    public override val version: String by lazy {
        val name = application.getString(InAppMessagingResourceIds.quaternaryStringId)
        val build = application.getString(InAppMessagingResourceIds.secondaryStringId)
        val bomVersion = application.getString(InAppMessagingResourceIds.tertiaryStringId)
        "$name ($build) / Firebase BoM $bomVersion"
    }

    private var firebaseAvailable = false
    private var firebaseInitialized = false

    init {
        // updateConsent sits in onEach, before debounce, so it runs for every emission; catch sees
        // failures from the upstream flow and from updateConsent, and logs them.
        pluginContext.consentManagementPlatform.consentChanges()
            .onEach { updateConsent() }
            .catch { e -> logger.warn { "Error in consent changes flow: ${e.message}" } }
            .debounce(1000)
            .launchIn(
                GlobalScope + CoroutineName("FirebaseInAppMessagingPluginConsentFlow")
            )

        // Initial consent update
        updateConsent()
    }

    /**
     * Initializes Firebase once for the plugin lifecycle.
     * @return true if Firebase is available, false otherwise
     */
    private fun initializeFirebaseOnce(): Boolean {
        if (!firebaseInitialized) {
            synchronized(this) {
                if (!firebaseInitialized) {
                    val application = pluginContext.application
                    // An app that is already registered counts as available; otherwise
                    // availability depends on initializeApp returning non-null.
                    if (FirebaseApp.getApps(application).isEmpty()) {
                        FirebaseApp.initializeApp(application)?.let {
                            firebaseAvailable = true
                        }
                    } else {
                        firebaseAvailable = true
                    }
                    // Set even when initialization yielded null, so a failed attempt is not
                    // retried and later calls return false.
                    firebaseInitialized = true
                }
            }
        }
        return firebaseAvailable
    }

    private fun updateConsent() {
        if (!initializeFirebaseOnce()) {
            logger.debug { "Firebase not available" }
            return
        }
        val hasConsent = when (pluginContext.consentManagementPlatform.getConsentStatus(vendorId)) {
            ConsentStatus.GRANTED -> true
            // Anything other than GRANTED, including UNKNOWN, turns collection off.
            ConsentStatus.NOT_GRANTED, ConsentStatus.UNKNOWN -> false
        }
        logger.debug { "Updating consent for Firebase In-App Messaging: $hasConsent" }
        FirebaseInAppMessaging.getInstance().setAutomaticDataCollectionEnabled(hasConsent)
    }

    public companion object : KLogging()
}
