/*
 * Fans tracking calls out to every enabled tracking plugin and filters each call through that
 * plugin's effective config. init discovers the plugin classes from manifest meta-data, registers
 * for resource updates and pushes consent statuses. Each onUpdated reloads the config, from the
 * local file or else the raw default, and the first load that succeeds replays everything queued
 * before it. Until then, every event and attribute call is parked in one of four deques.
 * Afterwards, each call merges the "default" config with the plugin's own and forwards only the
 * keys the merged config lists and enables.
 */
package com.raltalor.purple.android.tracking

import android.app.Application
import android.content.pm.PackageManager
import android.net.Uri
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.raltalor.purple.android.actionurls.ActionUrlManager
import com.raltalor.purple.android.logging.AppResources
import com.raltalor.purple.android.logging.CrashLogger
import com.raltalor.purple.android.config.AppConfig2
import com.raltalor.purple.android.consent.ConsentManagementPlatform
import com.raltalor.purple.android.core.DeviceIdentifier
import com.raltalor.purple.android.files.FileErrorSource
import com.raltalor.purple.android.push.PushManager
import com.raltalor.purple.android.resources.ResourceStore
import com.raltalor.purple.android.tracking.events.TrackingEvent
import com.raltalor.purple.android.tracking.purchase.PurchaseTrackingEvent
import com.raltalor.purple.android.tracking.events2.ViewTrackingEvent
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.io.FileInputStream
import java.io.InputStreamReader
import java.util.Deque
import java.util.concurrent.LinkedBlockingDeque
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.plus
import mu.KLogging

/**
 * A [TrackingService] implementation that manages tracking-services and merges configurations from available sources
 */
class TrackingServiceImpl(
    private val application: Application,
    private val appResourcesManager: ResourceStore,
    private val appConfigurationManager: AppConfig2,
    private val actionUrlManager: ActionUrlManager,
    private val deviceIdManager: DeviceIdentifier,
    private val pushManager: PushManager,
    private val errorReporter: FileErrorSource,
    private val consentManagementPlatform: ConsentManagementPlatform
) : TrackingService,
    ResourceStore.UpdateListener {

    companion object : KLogging()

    /**
     * Set to true only by a successful load and never set back, so a later load that reaches
     * onError leaves the previous config live. Written on the main thread by the load result.
     */
    private var configLoaded = false

    /**
     * Created on first use and reused for both the local and the default parse.
     */
    private val gson by lazy { Gson() }
    /**
     * Passes this instance as the context's second argument; lazy, so it is only built when the
     * first plugin class is instantiated.
     */
    private val serviceFactory by lazy {
        TrackingServiceContext(
            application,
            this,
            deviceIdManager,
            appConfigurationManager,
            actionUrlManager,
            pushManager,
            consentManagementPlatform
        )
    }
    /**
     * Backs getTrackers, the trackers list that every method iterates; init appends to it, and
     * nothing here removes from it. It is a plain mutable list with no locking.
     */
    private val trackingServices = mutableListOf<TrackingPlugin>()
    /**
     * Starts as TrackingConfigMap(), the same value a failed local parse yields; each successful
     * load replaces the whole object rather than changing it.
     */
    private var trackingConfig: TrackingConfigMap = TrackingConfigMap()

    /**
     * Thread-safe and unbounded. Items wait here until a config load succeeds.
     */
    private val queuedEvents: Deque<Event> = LinkedBlockingDeque()
    /**
     * String attributes parked by setGlobalAttribute as key-to-value pairs, replayed in insertion
     * order.
     */
    private val queuedUserAttributes: Deque<Pair<String, String>> = LinkedBlockingDeque()
    /**
     * Boolean flags parked by setGlobalFlag; drained after the string attributes.
     */
    private val queuedBooleanAttributes: Deque<Pair<String, Boolean>> = LinkedBlockingDeque()
    /**
     * Keys parked by setUserId; drained last of all four queues.
     */
    private val queuedAttributeRemovals: Deque<String> = LinkedBlockingDeque()

    /**
     * Initializes and enables all tracking-services
     */
    override suspend fun init() {
        // Expected to run once: each call loads the services again and appends them to the same
        // list.
        trackers.addAll(createTrackingServices())

        // Config is loaded only from onUpdated, so until the resource store reports an update,
        // configLoaded stays false and every call below is queued.
        appResourcesManager.addListener(this)

        // Launched in GlobalScope, so this collection is not tied to any caller's lifetime. Every
        // consent change is handed to the trackers; errors are logged and end the flow.
        consentManagementPlatform.consentChanges()
            .onEach {
                // Ignores the emitted value and reads every tracker's status from the platform
                // again.
                updateConsentStatuses()
            }.catch { e ->
                logger.warn {
                    "Error in consent changes flow: ${e.message}"
                }
            }.debounce(1000)
            .launchIn(GlobalScope + CoroutineName("TrackingConsentFlow"))

        // Pushes the current statuses right away rather than waiting for the first consent change.
        updateConsentStatuses()
    }

    /**
     * Loads the tracking configuration from the app resources, falling back to the default
     * configuration from the raw folder.
     */
    private fun loadTrackingConfig() {
        // Empty when no local file exists, which triggers the raw default below. A local file that
        // fails to parse does not fall back to the default: it yields an empty map, so every
        // lookup misses.
        val loadFromLocal = Maybe.fromCallable<TrackingConfigMap> {
            // Looked up by name in the resource store; a null result or a path that is not a
            // regular file counts as no local config.
            val currentConfigFile = appResourcesManager.getFile("tracking_config.json")
            if (currentConfigFile != null && currentConfigFile.isFile) {
                try {
                    // use closes the reader and, through it, the file stream.
                    InputStreamReader(FileInputStream(currentConfigFile), Charsets.UTF_8).use { reader ->
                        val type = TrackingConfigMap.ConfigMapType()
                        TrackingConfigMap.fromMap(
                            gson.fromJson<Map<String, EventTrackingConfig>>(
                                reader,
                                type.type
                            )
                        )
                    }
                } catch (e: Exception) {
                    // Catches any Exception, not only parse errors, so an unreadable file is also
                    // reported to errorReporter under this file name and treated like an invalid
                    // one.
                    logger.error(e) { "Invalid tracking config found: ${e.message}" }
                    errorReporter.reportError(FileErrorSource.FileError("tracking_config.json", e))
                    TrackingConfigMap()
                }
            } else {
                // Returning null from fromCallable makes the Maybe complete empty, which is what
                // switchIfEmpty reacts to.
                null
            }
        }

        // A parse error is rethrown, so it reaches onError below. configLoaded then keeps its
        // previous value, and anything queued stays queued.
        val loadFromDefault = Single.fromCallable {
            // A missing raw resource makes openRawResource throw outside this catch, yet
            // fromCallable still turns it into an error that reaches onError.
            try {
                application.resources.openRawResource(AppResources.raw.defaultTrackingConfig).use { stream ->
                    val reader = InputStreamReader(stream, Charsets.UTF_8)
                    val type = TrackingConfigMap.ConfigMapType()
                    TrackingConfigMap.fromMap(
                        gson.fromJson<Map<String, EventTrackingConfig>>(
                            reader,
                            type.type
                        )
                    )
                }
            } catch (e: JsonParseException) {
                logger.error(e) { "Invalid default tracking config found: ${e.message}" }
                throw RuntimeException(e)
            }
        }

        // Reads on the IO scheduler and applies on the main thread. The config is assigned before
        // the flag is set, and the flag is set before the queues drain, so replayed items resolve
        // against the new config.
        loadFromLocal.switchIfEmpty(loadFromDefault)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = { t ->
                logger.warn(t) { "Error while loading tracking config: ${t.message}" }
            }, onSuccess = { result ->
                this.trackingConfig = result

                configLoaded = true
                processQueuedEvents()
            })
    }

    /**
     * Each candidate must subclass TrackingPlugin and have a public constructor taking
     * TrackingServiceContext. A failing entry is recorded and skipped, so the others are still
     * created.
     */
    private fun createTrackingServices(): List<TrackingPlugin> {
        // Requests this app's own entry with GET_META_DATA, because metaData is filled only when
        // that flag is set.
        val info = application.packageManager.getApplicationInfo(application.packageName, PackageManager.GET_META_DATA)
        val meta = info.metaData
        // tracking services are registered as meta-data entries whose value marks them as such
        val serviceCandidates = meta.keySet().mapNotNull { key ->
            if (meta.get(key) == "com.raltalor.purple.android.tracking.TrackingService") key else null
        }.toList()

        // Example: with no meta-data value matching the marker string, init adds no trackers, so
        // isTrackingEnabled returns false.
        if (serviceCandidates.isEmpty()) {
            return emptyList()
        }

        // The application's class loader, so plugin classes must be packaged in the app itself.
        val classLoader = application.classLoader
        val services = mutableListOf<TrackingPlugin>()
        serviceCandidates.forEach {
            val service = try {
                // Loads by the meta-data key, so the key must be the plugin's fully qualified
                // class name.
                val clazz = classLoader.loadClass(it)
                // asSubclass throws ClassCastException for a class that is not a TrackingPlugin;
                // the catch below turns that into a skipped entry.
                val serviceClass = clazz.asSubclass(TrackingPlugin::class.java)
                // A NoSuchMethodException here, like any other reflection failure, ends in the
                // same catch.
                val constructor = serviceClass.getConstructor(
                    TrackingServiceContext::class.java
                )
                // Every service receives the same lazily built context.
                val service = constructor.newInstance(serviceFactory)
                logger.warn {
                    "Created tracking service '${service::class.java.simpleName}' with version '${service.getVersionInfo()}'"
                }
                service
            } catch (e: Exception) {
                // Goes through CrashLogger, so the failure also reaches Crashlytics when it is set
                // up; returning null drops the entry.
                CrashLogger.recordWarning("Could not create tracking service '$it': ${e.message}", e)
                null
            }
            // Only non-null instances are kept, so failed entries leave no gap in the list.
            if (service != null) {
                services.add(service)
            }
        }

        return services
    }

    /**
     * Its only caller is the load's onSuccess, on the main thread, after configLoaded is true, so
     * each replayed call passes the gate and is dispatched instead of being queued again.
     */
    private fun processQueuedEvents() {
        // Example: three events queued before the load are sent in arrival order, because add
        // appended them at the tail and poll takes from the head.
        while (queuedEvents.isNotEmpty()) {
            // poll can return null if another thread emptied the deque after the isNotEmpty check.
            when (val next = queuedEvents.poll()) {
                is TrackingEvent -> trackAction(next)
                is ViewTrackingEvent -> addViewListener(next)
                is PurchaseTrackingEvent -> addPurchaseListener(next)
                null -> Unit
                else -> logger.warn("Unknown event type: {}", next)
            }
        }

        // Each queue is drained in turn, so order holds only within a kind. An attribute set
        // before an event is applied after that event.
        while (queuedUserAttributes.isNotEmpty()) {
            queuedUserAttributes.poll()?.let { setGlobalAttribute(it.first, it.second) }
        }

        while (queuedBooleanAttributes.isNotEmpty()) {
            queuedBooleanAttributes.poll()?.let { setGlobalFlag(it.first, it.second) }
        }

        while (queuedAttributeRemovals.isNotEmpty()) {
            // Queued removals are replayed through setUserId with the stored key.
            queuedAttributeRemovals.poll()?.let { setUserId(it) }
        }
    }

    /**
     * Unlike the dispatch methods, it does not skip disabled trackers, so every tracker receives
     * its status.
     */
    private fun updateConsentStatuses() {
        // Each tracker receives the status looked up by its own vendorId.
        trackers.forEach { tracker ->
            tracker.onConsentUpdated(consentManagementPlatform.getConsentStatus(tracker.vendorId))
        }
    }

    /**
     * Returns the active tracking services.
     */
    override fun getTrackers(): MutableList<TrackingPlugin> = trackingServices

    /**
     * Resolves the tracking configuration for a service.
     *
     * @param configKey the service-key that should resolve to a specific config.
     * @return an [EventTrackingConfig] containing the merged config from the tracker-specific
     * configuration combined with the default configuration.
     */
    private fun resolveServiceConfig(configKey: String): EventTrackingConfig {
        // Either lookup may be null when the map has no "default" entry or no entry for this key.
        // Both are handed to merge as they are.
        val defaultConfig = trackingConfig.configs["default"]
        // configKey comes from each plugin, so two plugins with the same key share one service
        // config.
        val serviceConfig = trackingConfig.configs[configKey]
        // Merged again on every dispatch and never cached, so a newly loaded config takes effect
        // on the very next call.
        return EventTrackingConfig.merge(defaultConfig, serviceConfig)
    }

    /**
     * Tracks a screen view for all active trackers.
     *
     * @param viewEvent an instance of [ViewTrackingEvent] containing the screen's content.
     */
    override fun addViewListener(viewEvent: ViewTrackingEvent) {
        // Queued for replay by processQueuedEvents once a config load succeeds.
        if (!configLoaded) {
            logger.debug("Queuing event because config is not loaded yet: {}", viewEvent)
            // Views join the same deque as actions and purchases, so the three kinds replay in one
            // shared order.
            queuedEvents.add(viewEvent)
            return
        }
        logger.trace { "trackViewEvent[viewEvent=$viewEvent]" }
        trackers.forEach { service ->
            if (!service.isEnabled) {
                // Whether a plugin is enabled is read at dispatch time; a disabled plugin gets
                // nothing now and nothing on a later replay.
                return@forEach
            }

            // Per-service try, so one failing tracker does not stop delivery to the rest.
            try {
                // Each plugin resolves its own config, so one view may be tracked by one plugin
                // and ignored by another.
                val effectiveConfig = resolveServiceConfig(service.configKey)
                // A view absent from the map is never tracked, whatever the default says.
                effectiveConfig.views[viewEvent.eventKey]?.let { config ->
                    if ((config.enabled == true) || (config.enabled == null && effectiveConfig.isViewsEnabledByDefault)) {
                        // Reached for enabled=true, or for enabled=null while
                        // isViewsEnabledByDefault is true; for example, enabled=false never
                        // reaches here even when the default is on.
                        service.trackView(viewEvent, config)
                    }
                }
            } catch (e: Exception) {
                // Catches Exception only, unlike trackAction, which catches Throwable; an Error
                // thrown by a plugin therefore leaves this loop and propagates to the caller.
                logger.error(e) { "trackViewEvent[viewEvent=$viewEvent][${service.name}] Error during trackView: ${e.message}" }
            }
        }
    }

    /**
     * Tracks an action event for all active trackers.
     *
     * @param actionEvent an instance of [TrackingEvent] containing the specific action's content.
     */
    override fun trackAction(actionEvent: TrackingEvent) {
        if (!configLoaded) {
            logger.trace { "Queuing event because config is not loaded yet: $actionEvent" }
            queuedEvents.add(actionEvent)
            return
        }
        logger.trace { "trackActionEvent[actionEvent=$actionEvent]" }
        trackers.forEach { service ->
            if (!service.isEnabled) {
                return@forEach
            }

            // Per-plugin try as in addViewListener, but it catches Throwable, so even an Error
            // from one plugin is logged and the loop goes on.
            try {
                // Resolved inside the try, so a failing merge for one plugin is logged and skips
                // only that plugin.
                val effectiveConfig = resolveServiceConfig(service.configKey)

                // Same rule as views: only listed events are tracked, and a null enabled follows
                // isEventsEnabledByDefault.
                effectiveConfig.events[actionEvent.eventKey]?.let { config ->
                    if ((config.enabled == true) || (config.enabled == null && effectiveConfig.isEventsEnabledByDefault)) {
                        service.trackAction(actionEvent, config)
                    }
                }
            } catch (e: Throwable) {
                logger.error(e) { "trackActionEvent[actionEvent=$actionEvent][${service.name}] Error during trackAction: ${e.message}" }
            }
        }
    }

    /**
     * Tracks a purchase event for all active trackers.
     *
     * @param purchaseEvent an instance of [PurchaseTrackingEvent] containing the purchase content.
     */
    override fun addPurchaseListener(purchaseEvent: PurchaseTrackingEvent) {
        // A purchase made before the first successful load is held in the shared queue until a
        // load succeeds.
        if (!configLoaded) {
            logger.debug("Queuing event because config is not loaded yet: {}", purchaseEvent)
            queuedEvents.add(purchaseEvent)
            return
        }
        logger.trace { "trackPurchaseEvent[purchaseEvent=$purchaseEvent]" }
        trackers.forEach { service ->
            if (!service.isEnabled) {
                return@forEach
            }

            try {
                val effectiveConfig = resolveServiceConfig(service.configKey)
                // Only listed purchases are tracked, and a null enabled follows
                // isPurchasesEnabledByDefault.
                effectiveConfig.purchases[purchaseEvent.eventKey]?.let { config ->
                    if ((config.enabled == true) || (config.enabled == null && effectiveConfig.isPurchasesEnabledByDefault)) {
                        // Receives the purchase's own entry from the purchases map, not the merged
                        // service config.
                        service.trackPurchase(purchaseEvent, config)
                    }
                }
            } catch (e: Exception) {
                logger.error(e) { "trackPurchaseEvent[purchaseEvent=$purchaseEvent][${service.name}] Error during trackPurchase: ${e.message}" }
            }
        }
    }

    /**
     * Sets a specific user attribute for all active trackers.
     *
     * @param key the key that identifies the attribute.
     * @param value the value for the user-attribute.
     */
    override fun setGlobalAttribute(key: String, value: String) {
        // Example: setGlobalAttribute("plan", "pro") before the load stores "plan" to "pro", which
        // is replayed only after all queued events.
        if (!configLoaded) {
            logger.debug("Queueing user attribute because config is not loaded yet: {} -> {}", key, value)
            queuedUserAttributes.add(key to value)
            return
        }
        logger.trace { "setUserAttribute[key=$key, value=$value]" }
        trackers.forEach { service ->
            if (!service.isEnabled) {
                return@forEach
            }

            try {
                val effectiveConfig = resolveServiceConfig(service.configKey)

                // String and boolean attributes share the attributes map and
                // isAttributesEnabledByDefault.
                effectiveConfig.attributes[key]?.let { config ->
                    if ((config.enabled == true) || (config.enabled == null && effectiveConfig.isAttributesEnabledByDefault)) {
                        // The same plugin method that setGlobalFlag calls, here with a String
                        // value.
                        service.setAttribute(key, config, value)
                    }
                }
            } catch (e: Exception) {
                logger.error(e) { "setUserAttribute[key=$key, value=$value][${service.name}] Error during setAttribute: ${e.message}" }
            }
        }
    }

    /**
     * Sets a specific user attribute for all active trackers.
     *
     * @param key the key that identifies the attribute.
     * @param value the value for the user-attribute.
     */
    override fun setGlobalFlag(key: String, value: Boolean) {
        // Queues into its own deque, so after the load all flags are applied after all string
        // attributes.
        if (!configLoaded) {
            logger.debug("Queueing user attribute because config is not loaded yet: {} -> {}", key, value)
            queuedBooleanAttributes.add(Pair(key, value))
            return
        }
        logger.trace { "setUserAttribute[key=$key, value=$value]" }
        trackers.forEach { service ->
            if (!service.isEnabled) {
                return@forEach
            }

            try {
                val effectiveConfig = resolveServiceConfig(service.configKey)

                effectiveConfig.attributes[key]?.let { config ->
                    if ((config.enabled == true) || (config.enabled == null && effectiveConfig.isAttributesEnabledByDefault)) {
                        service.setAttribute(key, config, value)
                    }
                }
            } catch (e: Exception) {
                logger.error(e) { "setUserAttribute[key=$key, value=$value][${service.name}] Error during setAttribute: ${e.message}" }
            }
        }
    }

    /**
     * Removes a specific user attribute for all active trackers.
     *
     * @param key the key that identifies the attribute.
     */
    override fun setUserId(key: String) {
        if (!configLoaded) {
            logger.debug("Queueing removing user attribute because config is not loaded yet: {} -> {}", key)
            // Removals drain last; for example, a set and then a removal of one key before the
            // load replay as set first, then remove.
            queuedAttributeRemovals.add(key)
            return
        }
        logger.trace { "removeUserAttribute[key=$key]" }
        trackers.forEach { service ->
            if (!service.isEnabled) {
                return@forEach
            }

            try {
                val effectiveConfig = resolveServiceConfig(service.configKey)

                // Removal is gated by the same attribute config as setting, so an attribute that
                // is not listed is never removed.
                effectiveConfig.attributes[key]?.let { config ->
                    if ((config.enabled == true) || (config.enabled == null && effectiveConfig.isAttributesEnabledByDefault)) {
                        // Given the attribute config but no value.
                        service.removeAttribute(key, config)
                    }
                }
            } catch (e: Exception) {
                logger.error(e) { "removeUserAttribute[key=$key][${service.name}] Error during removeUserAttribute: ${e.message}" }
            }
        }
    }

    /**
     * Reloads the tracking config once the [ResourceStore] has updated its storage.
     */
    override fun onUpdated(refresh: Boolean) {
        // refresh is ignored; any update, forced or not, starts a reload.
        logger.debug("App resources changed, reloading tracking config")
        // Every update starts a new load. If loads overlap, whichever finishes last sets the
        // config.
        loadTrackingConfig()
    }

    /**
     * A failed resource update leaves the current config and queues untouched.
     */
    override fun onError(e: Exception) {
        // nothing
    }

    /**
     * True when any service was created, even if none is currently enabled.
     */
    override fun isTrackingEnabled(): Boolean = trackers.isNotEmpty()

    /**
     * Deep links skip both the config and the queue, so they reach enabled trackers even before a
     * config has loaded.
     */
    override fun handleDeepLink(uri: Uri) {
        trackers.forEach {
            if (it.isEnabled) {
                it.handleDeepLink(uri)
            }
        }
    }
}
