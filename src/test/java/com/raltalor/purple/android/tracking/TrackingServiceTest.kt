/*
 * Checks the tracking service from configuration through consent to the trackers. startTracking
 * declares RecordingTracker in the app's metadata, writes the tracking setting, builds
 * TrackingServiceImpl over a one-file config store and returns the service with its recording
 * tracker. Each test then sends events and checks which event keys the tracker recorded. One test
 * runs the whole app through a KioskPage, with FirebaseAnalytics shadowed to record what the app's
 * own tracker passes on. Events sent before the config update are held back, events before consent
 * are not delivered, and events after consent is withdrawn are dropped.
 */
package com.raltalor.purple.android.tracking

import android.app.Application
import android.os.Bundle
import android.os.Looper
import com.google.firebase.analytics.FirebaseAnalytics
import com.raltalor.purple.android.PurpleApplication
import com.raltalor.purple.android.catalog.db.catalog.CatalogPublicationTocStyle
import com.raltalor.purple.android.catalog.db.catalog.DatabaseCatalogIssue
import com.raltalor.purple.android.catalog.db.catalog.DatabaseCatalogPublication
import com.raltalor.purple.android.catalog.db.catalog.PublicationType
import com.raltalor.purple.android.catalog.type.IssueType
import com.raltalor.purple.android.cmp.DefaultConsentManagementPlatform
import com.raltalor.purple.android.config.AppConfig2
import com.raltalor.purple.android.metadata.MetadataRegistry
import com.raltalor.purple.android.preferences.SharedPreferenceStore
import com.raltalor.purple.android.presenter.storytelling.AnsweringWebView
import com.raltalor.purple.android.resources.ResourceStore
import com.raltalor.purple.android.settings.PersistentSettings
import com.raltalor.purple.android.tracking.events.AppStartEvent
import com.raltalor.purple.android.tracking.events.AppStopEvent
import com.raltalor.purple.android.tracking.events.IssueDownloadedEvent
import com.raltalor.purple.android.tracking.events.TrackingEvent
import com.raltalor.purple.android.tracking.events2.ViewTrackingEvent
import com.raltalor.purple.android.tracking.purchase.PurchaseTrackingEvent
import com.raltalor.purple.android.ui2.KioskPage
import de.psdev.licensesdialog.model.Notice
import io.reactivex.Observable
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File
import java.lang.reflect.Proxy
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TrackingServiceTest {

    /** A tracker as the manifest names them; it records what reaches it. */
    class RecordingTracker(context: TrackingServiceContext) : BaseTrackingService(context) {
        /**
         * Thread-safe list, since the test reads it while waitUntil polls and the service may
         * deliver from another thread.
         */
        val actions = CopyOnWriteArrayList<String>()
        override fun enable() {}
        override fun disable() {}
        override fun getName() = "recording"
        override fun getVersionInfo() = "1"
        override fun getVendorId() = "recording-vendor"
        override fun getConfigKey() = "recording"
        override fun getOpenSourceNotices(): Collection<Notice> = emptyList()
        /**
         * Only action events are recorded, by key; views, purchases and attributes are ignored.
         */
        override fun trackAction(event: TrackingEvent, config: EventConfig) { actions += event.eventKey }
        override fun trackView(event: ViewTrackingEvent, config: EventConfig) {}
        override fun trackPurchase(event: PurchaseTrackingEvent, config: EventConfig) {}
        override fun setAttribute(name: String, options: TrackingOptions, value: Boolean) {}
        override fun setAttribute(name: String, options: TrackingOptions, value: String) {}
        override fun removeAttribute(name: String, options: TrackingOptions) {}
    }

    /** Firebase Analytics as the app's own tracker calls it; it records the events and user properties it gets. */
    @Implements(FirebaseAnalytics::class)
    class RecordingAnalytics {
        /**
         * Kept in the companion so every shadow instance writes to one list the test can read
         * without a reference to the shadow.
         */
        companion object { val calls = CopyOnWriteArrayList<String>() }

        @Implementation
        fun logEvent(name: String, params: Bundle?) { calls += "$name ${params?.keySet()?.sorted()?.map { "$it=${params.get(it)}" }}" }

        @Implementation
        fun setUserProperty(name: String, value: String?) { calls += "$name=$value" }
    }

    /** A resource store holding only tracking_config.json, reporting its update when told. */
    private class ConfigStore(private val config: File) : ResourceStore {
        val listeners = mutableListOf<ResourceStore.UpdateListener>()
        override fun addListener(listener: ResourceStore.UpdateListener) { listeners += listener }
        /**
         * Only tracking_config.json resolves, to the file given; any other name gives null, so
         * getFileSingle completes empty and exists is false.
         */
        override fun getFile(name: String) = config.takeIf { name == "tracking_config.json" }
        override fun getFileSingle(name: String): Observable<File> = Observable.fromIterable(listOfNotNull(getFile(name)))
        override fun exists(name: String) = getFile(name) != null
    }

    private val app: Application = RuntimeEnvironment.getApplication()
    private val settings = PersistentSettings(app, SharedPreferenceStore(app.resources, app.getSharedPreferences("app_settings", 0)))
    /**
     * The listeners are kept so a test can report a config update itself by calling onUpdated.
     */
    private val store = ConfigStore(File(app.filesDir, "tracking_config.json").apply {
        // The default section enables events by default and lists APP_START and APP_STOP.
        writeText("""{"default":{"eventsEnabledByDefault":true,"events":{"APP_START":{},"APP_STOP":{}}}}""")
    })

    private inline fun <reified T> inert(): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, _, _ -> null } as T

    private fun startTracking(trackingSetting: Boolean): Pair<TrackingService, RecordingTracker> = runBlocking {
        // Adds a metadata entry keyed by the tracker's class name, so init finds RecordingTracker
        // as a declared tracker.
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!
        info.metaData = (info.metaData ?: Bundle()).apply {
            putString(RecordingTracker::class.java.name, "com.raltalor.purple.android.tracking.TrackingService")
        }
        // The setting is written before the service and consent platform are built, so they start
        // from it.
        settings.setBooleanSetting(app.getString(com.raltalor.purple.android.core.R.string.tracking_enabled_key), trackingSetting)
        val service = TrackingServiceImpl(
            app, store, AppConfig2(app, settings, MetadataRegistry()), inert(), inert(), inert(), inert(),
            DefaultConsentManagementPlatform(app, settings)
        )
        service.init()
        // single fails unless exactly one RecordingTracker was created.
        service to service.trackers.filterIsInstance<RecordingTracker>().single()
    }

    /**
     * Polls for up to 20 seconds, idling the main looper every 10 ms; the final assert fails the
     * test on timeout.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(condition())
    }

    @Test
    fun eventsWaitForTheConfigThenReachTheConsentedTracker() {
        val (tracking, tracker) = startTracking(trackingSetting = true)
        tracking.trackAction(AppStartEvent())
        shadowOf(Looper.getMainLooper()).idle()
        // Even after idling, nothing reaches the tracker before the config update is reported.
        assertTrue(tracker.actions.isEmpty())

        // Reporting the update is what releases the held APP_START event.
        store.listeners.forEach { it.onUpdated(false) }
        waitUntil { tracker.actions == listOf("APP_START") }
        tracking.trackAction(AppStopEvent())
        // Once the config is in, APP_STOP is recorded at once, so no wait is needed before the
        // check.
        assertEquals(listOf("APP_START", "APP_STOP"), tracker.actions)
    }

    @Test
    @Config(application = PurpleApplication::class, shadows = [AnsweringWebView::class, RecordingAnalytics::class])
    fun thePagesEventsReachTheAppsTrackerOnceConsented() = KioskPage().use { kiosk ->
        kiosk.call("_tracking", "trackAction", """{"key":"ARTICLE_READ","optionalParams":{"article_id":"a-1"}}""")
        kiosk.call("_consent", "grantConsent", """{"vendorId":"google_firebase"}""")
        // Waits until granting consent for that vendor has enabled the app's only tracker.
        waitUntil { kiosk.app.trackingManagerProvider.get().trackers.single().isEnabled }
        kiosk.call("_tracking", "trackAction", """{"key":"ARTICLE_READ","optionalParams":{"article_id":"a-2"}}""")
        kiosk.call("_tracking", "trackView", """{"key":"KIOSK"}""")
        kiosk.call("_tracking", "setUserAttribute", """{"key":"USER_TYPE","stringValue":"reader"}""")
        waitUntil { RecordingAnalytics.calls.size >= 3 }
        // The view key KIOSK arrives as screen_view with a lowercase screen name, and the
        // attribute USER_TYPE as the property user_type.
        assertEquals(listOf("article_read [article_id=a-2]", "screen_view [screen_name=kiosk]", "user_type=reader"), RecordingAnalytics.calls)
    }

    @Test
    fun eventsAreDroppedOnceConsentIsWithdrawn() {
        val (tracking, tracker) = startTracking(trackingSetting = true)
        store.listeners.forEach { it.onUpdated(false) }
        tracking.trackAction(AppStartEvent())
        waitUntil { tracker.actions == listOf("APP_START") }

        // Turning the tracking setting off withdraws consent, which disables the tracker.
        settings.setBooleanSetting(app.getString(com.raltalor.purple.android.core.R.string.tracking_enabled_key), false)
        waitUntil { !tracker.isEnabled }
        tracking.trackAction(AppStopEvent())
        // APP_STOP is sent after the tracker is disabled and is not recorded.
        assertEquals(listOf("APP_START"), tracker.actions)
    }

    @Test
    fun anIssueEventNamesTheIssuesProduct() {
        val publication = DatabaseCatalogPublication("p1", "Outdoor", PublicationType.KIOSK, false, CatalogPublicationTocStyle.SMALL, mapOf())
        val issue = DatabaseCatalogIssue("i1", 1, "Issue 1", null, null, IssueType.ISSUE, 0, 0, true, false, setOf(),
            "product-i1", "p1", false, false, mapOf(), publication, listOf())
        // The issue's product id is passed to the event as its PRODUCT_ID parameter.
        assertEquals("product-i1", IssueDownloadedEvent(issue).optionalParameters["PRODUCT_ID"])
    }
}
