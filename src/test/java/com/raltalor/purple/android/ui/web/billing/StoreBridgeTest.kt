package com.raltalor.purple.android.ui.web.billing

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.room.Room
import backend.BackendServer
import com.raltalor.purple.android.account.AccountService
import com.raltalor.purple.android.catalog.db.catalog.CatalogDatabase
import com.raltalor.purple.android.catalog.graphql.CatalogClientFactory
import com.raltalor.purple.android.catalog.graphql.CatalogRequestFactory
import com.raltalor.purple.android.commons.connectivity.ConnectivityMonitor
import com.raltalor.purple.android.config.AppConfig2
import com.raltalor.purple.android.core.DeviceIdentifier
import com.raltalor.purple.android.entitlement.EntitlementManager
import com.raltalor.purple.android.fake
import com.raltalor.purple.android.kiosk.IssueState
import com.raltalor.purple.android.kiosk.KioskRepository
import com.raltalor.purple.android.kiosk.NoOpTrackingListener
import com.raltalor.purple.android.kiosk.config.AppConfig
import com.raltalor.purple.android.kiosk.purchases.KioskPurchaseModule
import com.raltalor.purple.android.kiosk.purchases.SubscriptionCodeRepository
import com.raltalor.purple.android.metadata.MetadataRegistry
import com.raltalor.purple.android.preferences.SharedPreferenceStore
import com.raltalor.purple.android.settings.PersistentSettings
import com.raltalor.purple.android.ui.web.RecordingWebView
import com.raltalor.purple.android.ui.web.awaitAnswer
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The page's `_store.purchase` answered through the kiosk's purchases manager and the Play billing stand-in;
 * `_store.addSubscriptionCode` checked by the GraphQL stand-in and stored once.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StoreBridgeTest {

    private val backend = BackendServer.start(0)
    private val app: Application = RuntimeEnvironment.getApplication()

    @After
    fun stop() = backend.close()

    /** The page's `_store` bridge over the kiosk's purchases manager and subscription codes. */
    private fun store(web: RecordingWebView): StoreJavaScriptInterface {
        val preferences = SharedPreferenceStore(app.resources, app.getSharedPreferences("purchases", Context.MODE_PRIVATE))
        val entitlement = fake(EntitlementManager::class.java)
        lateinit var codes: SubscriptionCodeRepository
        val catalog = CatalogClientFactory.create(
            app,
            (backend.baseUrl + "graphql").toHttpUrl(),
            CatalogRequestFactory(
                "app", "1.0", "key", "android", false, fake(DeviceIdentifier::class.java) { _, _ -> "device-1" },
                "model", "13", 400, entitlement, { codes }, { fake(AccountService::class.java) }
            ),
            Room.inMemoryDatabaseBuilder(app, CatalogDatabase::class.java).allowMainThreadQueries().build(),
            entitlement,
            lazy { fake(KioskRepository::class.java) { _, _ -> IssueState() } }
        )
        codes = SubscriptionCodeRepository(catalog, preferences, NoOpTrackingListener())
        val module = KioskPurchaseModule()
        val connectivity = fake(ConnectivityMonitor::class.java) { _, _ -> true }
        val purchases = module.createCatalogPurchasesManager(
            app, AppConfig(app, AppConfig2(app, PersistentSettings(app, preferences), MetadataRegistry())), catalog,
            module.createBillingService(app, connectivity), preferences, entitlement, NoOpTrackingListener()
        )
        return StoreJavaScriptInterface(web, purchases, codes, connectivity)
    }

    @Test
    fun aPurchaseIsAnsweredUnpaid() {
        val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val web = RecordingWebView(activity)
        val store = store(web)

        store.purchase("buy", """{"productId":"com.example.daily.1"}""")
        assertEquals(
            """window.purple._callCallbackWithError('buy', {"code":"CANCELLED","message":"Purchase of com.example.daily.1 not paid"});""",
            web.awaitAnswer("buy")
        )
        assertTrue(backend.graphql.devicePurchases.isEmpty())
    }

    @Test
    fun aCodeAddedAgainIsAnsweredDuplicate() {
        val web = RecordingWebView(app)
        val store = store(web)

        store.addSubscriptionCode("add", """{"code":"TRAILS-2024"}""")
        assertEquals("window.purple._callCallbackWithResult('add');", web.awaitAnswer("add"))
        store.addSubscriptionCode("again", """{"code":"TRAILS-2024"}""")
        assertTrue(web.awaitAnswer("again").startsWith("""window.purple._callCallbackWithError('again', {"code":"DUPLICATE_CODE""""))
    }
}
