/*
 * Wires catalog, billing and subscription codes the way KioskPurchaseModule builds them, against a
 * BackendServer whose graphql route checks receipts and codes. The GraphQL catalog repository and
 * SubscriptionCodeRepository need each other: the request factory reaches codes through a lambda,
 * and codes is lazy, so the cycle resolves on first use. One test buys a product through
 * PlayBillingStandIn and checks that only an order the server has recorded is accepted. The other
 * adds and removes codes and follows an accepted code into a package download URL.
 */
package com.raltalor.purple.android.kiosk.purchases

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.room.Room
import backend.BackendServer
import backend.PackagesRoute
import billing.PlayBillingStandIn
import com.github.michaelbull.result.Err
import com.github.michaelbull.result.Ok
import com.raltalor.purple.android.account.AccountService
import com.raltalor.purple.android.catalog.db.catalog.CatalogDatabase
import com.raltalor.purple.android.catalog.db.catalog.CatalogPurchaseOption
import com.raltalor.purple.android.catalog.graphql.CatalogClientFactory
import com.raltalor.purple.android.catalog.graphql.CatalogRequestFactory
import com.raltalor.purple.android.catalog.graphql.GraphQLCatalogRepository
import com.raltalor.purple.android.commons.connectivity.ConnectivityMonitor
import com.raltalor.purple.android.commons.network.UrlQueryBuilder
import com.raltalor.purple.android.config.AppConfig2
import com.raltalor.purple.android.core.DeviceIdentifier
import com.raltalor.purple.android.content.manager.database.PackageBundle
import com.raltalor.purple.android.entitlement.EntitlementManager
import com.raltalor.purple.android.fake
import com.raltalor.purple.android.kiosk.IssueState
import com.raltalor.purple.android.kiosk.KioskRepository
import com.raltalor.purple.android.kiosk.NoOpTrackingListener
import com.raltalor.purple.android.kiosk.PackageUrlResolver
import com.raltalor.purple.android.kiosk.PurchaseContentUrlBuilder
import com.raltalor.purple.android.kiosk.config.AppConfig
import com.raltalor.purple.android.kiosk.purple.billing.FailureReason
import com.raltalor.purple.android.metadata.MetadataRegistry
import com.raltalor.purple.android.preferences.SharedPreferenceStore
import com.raltalor.purple.android.settings.PersistentSettings
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request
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
 * Purchases and subscription codes as the kiosk's purchase module wires them: the billing class
 * named in the settings (the Play billing stand-in), receipts and codes checked by the GraphQL
 * stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PurchasesTest {

    private val backend = BackendServer.start(0)
    private val app: Application = RuntimeEnvironment.getApplication()
    private val preferences = SharedPreferenceStore(app.resources, app.getSharedPreferences("purchases", Context.MODE_PRIVATE))
    /**
     * Lazy because it needs catalog, which is declared below and reaches codes through the { codes
     * } lambda. An eager initialiser here would run before catalog is assigned.
     */
    private val codes by lazy { SubscriptionCodeRepository(catalog, preferences, NoOpTrackingListener()) }

    /** Answers the calls of collaborators this test does not exercise. */

    private val entitlementManager = fake(EntitlementManager::class.java)

    /**
     * Catalog client aimed at the backend's graphql path. Its in-memory Room database allows
     * main-thread queries, so the runBlocking calls below can run on the test thread. The device
     * identifier answers device-1 to every call, which is the key the server's devicePurchases map
     * is read with below. The kiosk repository fake returns an empty IssueState for any call.
     */
    private val catalog: GraphQLCatalogRepository = CatalogClientFactory.create(
        app,
        (backend.baseUrl + "graphql").toHttpUrl(),
        CatalogRequestFactory(
            "app", "1.0", "key", "android", false, fake(DeviceIdentifier::class.java) { _, _ -> "device-1" },
            "model", "13", 400, entitlementManager, { codes }, { fake(AccountService::class.java) }
        ),
        Room.inMemoryDatabaseBuilder(app, CatalogDatabase::class.java).allowMainThreadQueries().build(),
        entitlementManager,
        lazy { fake(KioskRepository::class.java) { _, _ -> IssueState() } }
    )

    private val module = KioskPurchaseModule()

    private val config = AppConfig(app, AppConfig2(app, PersistentSettings(app, preferences), MetadataRegistry()))

    /**
     * The billing service comes from the module with connectivity always reported as available,
     * and the purchases manager joins it with the catalog, the preferences and the entitlement
     * manager.
     */
    private val purchases = module.createCatalogPurchasesManager(
        app, config, catalog,
        module.createBillingService(app, fake(ConnectivityMonitor::class.java) { _, _ -> true }),
        preferences, entitlementManager, NoOpTrackingListener()
    )

    @After
    fun stop() = backend.close()

    @Test
    fun paidReceiptIsValidatedByTheServerAndAnUnknownOneRefused() {
        // purchase takes an Activity, so a real one is built and taken through setup.
        val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val failures = mutableListOf<FailureReason>()
        purchases.addListener(object : BillingService.Listener {
            override fun onPurchased(productId: String) {}
            override fun onPurchaseCanceled() {}
            // Only failure reasons are recorded; the other callbacks are ignored.
            override fun onPurchaseFailed(productId: String, failureReason: FailureReason) {
                failures += failureReason
            }
        })

        // queryProducts returns a map keyed by product id; the price string is checked exactly as
        // formatted.
        assertEquals("1,99 €", runBlocking { purchases.queryProducts(listOf("com.example.daily.1")) }
            .getValue("com.example.daily.1").formattedPrice)

        // Approving the next purchase yields its token, and the same token is recorded as an order
        // on the server, so receipt validation finds it.
        val token = PlayBillingStandIn.approveNextPurchase("com.example.daily.1")
        backend.graphql.recordPlayOrder(token, "com.example.daily.1")
        val paid = runBlocking { purchases.purchase(activity, "com.example.daily.1") }
        // Success is an Ok carrying the purchase with that token; an Err would make the cast
        // throw.
        assertEquals(token, (paid as Ok).value.purchaseToken)
        // The server now lists the product under the device id that the request factory sends.
        assertEquals(setOf("com.example.daily.1"), backend.graphql.devicePurchases["device-1"])

        // A paid receipt the server knows no order for is refused and grants nothing.
        PlayBillingStandIn.approveNextPurchase("com.example.outdoor.1")
        // This approval has no recorded order, so validation must fail. The result is an Err with
        // VALIDATION_FAILED, and the listener hears that reason exactly once.
        val unknown = runBlocking { purchases.purchase(activity, "com.example.outdoor.1") }
        assertEquals(FailureReason.VALIDATION_FAILED, (unknown as Err).error.failureReason)
        assertEquals(listOf(FailureReason.VALIDATION_FAILED), failures)
    }

    @Test
    fun subscriptionCodesAreAddedWhenTheServerAcceptsThemUsedForDownloadsAndRemoved() {
        // The server accepts this code for pub-outdoor; codes missing from this map are answered
        // as invalid.
        backend.graphql.data.subscriptionCodes["TRAILS-2024"] = "pub-outdoor"
        val repository = codes
        // Subscribed before any change, so both the add and the remove are counted at the end.
        val changes = repository.subscriptionCodesChanges().test()

        // The codes go out as one set and are split by the server's answer into added and invalid;
        // only the accepted code is kept locally.
        val added = repository.addSubscriptionCodes(setOf("TRAILS-2024", "NO-SUCH-CODE")).blockingGet()
        assertEquals(setOf("TRAILS-2024"), added.addedCodes)
        assertEquals(setOf("NO-SUCH-CODE"), added.invalidCodes)
        assertEquals(listOf("TRAILS-2024"), repository.getSubscriptionCodes().map { it.code })

        // The catalog now counts the code as the paid issue's purchase, and its package downloads
        // carry the code as their receipt, which the server takes for the package.
        val issue = runBlocking { catalog.getLocalIssueDetails(ids = listOf("iss-outdoor-2")) }.single()
        assertTrue(CatalogPurchaseOption.SUBSCRIPTION_CODE in issue.purchasedBy)
        // The issue is saved back into the catalog that the resolver below reads.
        runBlocking { catalog.saveIssues(listOf(issue)) }
        val device = fake(DeviceIdentifier::class.java) { _, _ -> "device-1" }
        // The resolver builds package requests from the catalog and from a
        // PurchaseContentUrlBuilder that takes its receipts from the code repository.
        val urls = PackageUrlResolver(catalog, config, PurchaseContentUrlBuilder(repository,
            UrlQueryBuilder(app, config.appId, config.releaseMode, config.appVersion, device),
            entitlementManager, fake(AccountService::class.java)))
        val served = PackagesRoute.BUNDLES.getValue("paid-issue-2-content")
        // The bundle is described by id, served file name, byte size, the issue's content id and
        // version, and its direct backend URL.
        val url = urls.createRequest(PackageBundle("paid-issue-2-content", served.fileName, served.bytes.size.toLong(),
            issue.contentId, issue.version, backend.baseUrl + "packages/purple/paid-issue-2-content/" + served.fileName))
        // The stored code travels as the receipt parameter, with subscriptionCode as the provider
        // type.
        assertEquals("subscriptionCode", url.queryParameter("providerType"))
        assertEquals("TRAILS-2024", url.queryParameter("receipt"))
        val http = OkHttpClient()
        // The server answers 200 to the URL as built and 402 once only the receipt is removed, so
        // the receipt alone grants the package.
        assertEquals(200, http.newCall(Request.Builder().url(url).build()).execute().use { it.code })
        val unpaid = url.newBuilder().removeAllQueryParameters("receipt").build()
        assertEquals(402, http.newCall(Request.Builder().url(unpaid).build()).execute().use { it.code })

        // Removal ignores case: the lower-case form removes the stored code and is reported back
        // as given, while a code never added comes back as invalid.
        val removed = repository.removeSubscriptionCodes(setOf("trails-2024", "LEDGER-2024")).blockingGet()
        assertEquals(setOf("trails-2024"), removed.removedCodes)
        assertEquals(setOf("LEDGER-2024"), removed.invalidCodes)
        assertTrue(repository.getSubscriptionCodes().isEmpty())
        // Exactly two emissions are expected over the add and the remove.
        changes.assertValueCount(2)
    }
}
