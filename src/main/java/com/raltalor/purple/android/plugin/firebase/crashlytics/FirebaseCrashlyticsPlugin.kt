/*
 * Keeps Firebase Crashlytics crash collection in line with the consent recorded for one vendor.
 * The constructor subscribes to consent changes and also runs update() once at once. Each update()
 * passes three gates in order. First it checks that a FirebaseApp exists, a check made only once.
 * Next it checks a resource flag that allows crash reporting and, on the first pass, fills in the
 * custom keys. Last it switches collection on or off from the vendor's consent status. Three
 * flags, guarded by double-checked locking on this instance, make sure the one-time steps run only
 * once.
 */
package com.raltalor.purple.android.plugin.firebase.crashlytics

import android.app.Application
import android.content.Context
import android.provider.Settings

import androidx.annotation.Keep

import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.raltalor.purple.android.consent.ConsentStatus
import com.raltalor.purple.android.plugin.PluginBase
import com.raltalor.purple.android.plugin.PluginContext
import com.raltalor.purple.android.resources.strings.general.ErrorStringIds
import com.raltalor.purple.android.resources.strings.general.GeneralStringIds

import java.util.Locale
import mu.KLogging

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.plus

/**
 * Configures Firebase Crashlytics and enables or disables crash collection
 * according to the consent given for the Crashlytics vendor.
 */
@Keep
class FirebaseCrashlyticsPlugin(pluginContext: PluginContext) : PluginBase(pluginContext) {
    companion object : KLogging()

    /**
     * Computed on first access from three string resources, as "<name> (<code>) / Firebase BoM
     * <bom>".
     */
    override val version: String by lazy {
        val name = application.getString(ErrorStringIds.quaternaryId)
        val code = application.getString(ErrorStringIds.secondaryId)
        val firebaseBomVersion = application.getString(ErrorStringIds.tertiaryId)
        "$name ($code) / Firebase BoM $firebaseBomVersion"
    }

    private val application: Application = pluginContext.application

    private val vendorId: String by lazy {
        pluginContext.application.getString(ErrorStringIds.primaryId)
    }

    /**
     * Becomes true only when a FirebaseApp is found or created. It is never reset to false.
     */
    private var firebaseAvailable = false

    /**
     * Set to true after the first configuration attempt, even when the resource flag disabled
     * Crashlytics.
     */
    private var firebaseCrashlyticsConfigured = false

    /**
     * Marks that the FirebaseApp check has run, including when initialization failed. After that
     * the check is not retried.
     */
    private var firebaseInitialized = false

    /**
     * This block sits below the property declarations because Kotlin runs initializers in the
     * order they are written. If update() ran before those declarations, their initializers would
     * later reset the flags to false.
     */
    init {
        // Re-evaluate the collection state whenever the consent changes
        pluginContext.consentManagementPlatform.consentChanges()
            .onEach {
                // Each consent emission reruns the full update(). An exception from update() or
                // from upstream reaches catch, which logs it and ends the subscription.
                update()
            }.catch { e ->
                logger.warn { "Error in consent changes flow: ${e.message}" }
            }.debounce(1000).launchIn(GlobalScope + CoroutineName("FirebaseInAppMessagingPluginConsentFlow"))

        // Applies the current consent at once instead of waiting for the first emission.
        update()
    }

    private fun configureFirebaseAnalytics(): Boolean {
        // Read on every call, even after configuration, so the return value always reflects the
        // current resource value.
        val crashlyticsEnabled = pluginContext.application.resources.getBoolean(GeneralStringIds.primaryId)
        // Double-checked locking: the outer test skips the lock once configured, and the inner
        // test stops a second thread from configuring again.
        if (!firebaseCrashlyticsConfigured) {
            synchronized(this) {
                if (!firebaseCrashlyticsConfigured) {
                    if (crashlyticsEnabled) {
                        val application = pluginContext.application
                        val resources = application.resources
                        val deviceIdManager = pluginContext.deviceIdManager
                        val configurationManager = pluginContext.configurationManager
                        val deviceId = deviceIdManager.deviceId

                        val firebaseCrashlytics = FirebaseCrashlytics.getInstance()
                        // Collection is turned on here, but update() then overrides it with the
                        // consent result straight after this returns.
                        firebaseCrashlytics.setCrashlyticsCollectionEnabled(true)

                        firebaseCrashlytics.setCustomKey("app_id", configurationManager.appId)
                        firebaseCrashlytics.setCustomKey("app_version", configurationManager.appVersion)
                        firebaseCrashlytics.setCustomKey("app_mode", configurationManager.releaseMode.name)
                        // Each SDK version entry becomes its own key. An entry whose name matches
                        // an earlier key replaces that value, because setCustomKey overwrites.
                        configurationManager.sdkVersions.forEach {
                            firebaseCrashlytics.setCustomKey(it.key, it.value)
                        }
                        firebaseCrashlytics.setCustomKey("server", configurationManager.managerBaseUrl)
                        firebaseCrashlytics.setCustomKey("locale", Locale.getDefault().toString())
                        firebaseCrashlytics.setCustomKey(
                            "android_always_finish_activities",
                            isFinishActivitiesOptionEnabled(application)
                        )
                        firebaseCrashlytics.setCustomKey("device_id", deviceId)
                        // The same device id also serves as the Crashlytics user id.
                        firebaseCrashlytics.setUserId(deviceId)
                    }
                    firebaseCrashlyticsConfigured = true
                }
            }
        }
        return crashlyticsEnabled
    }

    private fun initializeFirebaseOnce(): Boolean {
        if (!firebaseInitialized) {
            synchronized(this) {
                if (!firebaseInitialized) {
                    val applicationContext = pluginContext.application
                    // Reuses an app that already exists. If none exists, initializeApp returns
                    // null when no Firebase options can be found, and firebaseAvailable then stays
                    // false.
                    if (FirebaseApp.getApps(applicationContext).isEmpty()) {
                        FirebaseApp.initializeApp(applicationContext)?.let {
                            firebaseAvailable = true
                        }
                    } else {
                        firebaseAvailable = true
                    }
                    firebaseInitialized = true
                }
            }
        }
        return firebaseAvailable
    }

    private fun isFinishActivitiesOptionEnabled(context: Context): Boolean {
        // If the setting is absent it defaults to 0, which gives false. Any non-zero value counts
        // as enabled.
        val alwaysFinishActivitiesInt = Settings.Global.getInt(context.contentResolver, Settings.Global.ALWAYS_FINISH_ACTIVITIES, 0)
        return alwaysFinishActivitiesInt != 0
    }

    private fun update() {
        if (!initializeFirebaseOnce()) {
            logger.info { "Firebase not available" }
            return
        }

        // While the resource flag is false, collection is explicitly switched off on every update.
        if (!configureFirebaseAnalytics()) {
            logger.info { "Firebase Crashlytics not enabled" }
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false)
            return
        }

        // All three statuses are covered, and UNKNOWN counts as not granted, so collection stays
        // off until consent is explicitly given.
        val consentStatus = when (pluginContext.consentManagementPlatform.getConsentStatus(vendorId)) {
            ConsentStatus.GRANTED -> true
            ConsentStatus.NOT_GRANTED, ConsentStatus.UNKNOWN -> false
        }
        logger.info { "Updating consent for Firebase Crashlytics: $consentStatus" }
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(consentStatus)
    }
}
