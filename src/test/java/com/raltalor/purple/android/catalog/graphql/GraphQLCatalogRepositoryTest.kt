/*
 * Builds the catalog repository against a local backend server started on a free port and against
 * its own in-memory catalog database, then queries it as a caller would. The entitlement manager
 * answers by method name and shares the mutable accessToken and refreshes fields with the tests. A
 * test can therefore set a token before a query and count how often the repository asks for a new
 * one. The subscription codes handed to the request factory include the code the server links to
 * pub-daily, which is why issues of that publication come back purchased by subscription code.
 */
package com.raltalor.purple.android.catalog.graphql

import androidx.room.Room
import backend.BackendServer
import com.raltalor.purple.android.account.AccountService
import com.raltalor.purple.android.catalog.db.catalog.CatalogDatabase
import com.raltalor.purple.android.catalog.db.catalog.CatalogPurchaseOption
import com.raltalor.purple.android.core.DeviceIdentifier
import com.raltalor.purple.android.entitlement.EntitlementManager
import com.raltalor.purple.android.fake
import com.raltalor.purple.android.kiosk.IssueState
import com.raltalor.purple.android.kiosk.KioskRepository
import com.raltalor.purple.android.kiosk.purchases.SubscriptionCodesManager
import com.raltalor.purple.android.kiosk.purchases.TimedCode
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The catalog as the bridge browses it: pages and searches fetched from the backend stand-in's
 * GraphQL endpoint through the repository and mapped to the catalog models, and an entitlement
 * token the server calls stale refreshed once before the query is retried.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class GraphQLCatalogRepositoryTest {

    /**
     * Port 0 lets the server choose a free port. The code registered here is the same one the
     * request factory's subscription codes report below.
     */
    private val backend = BackendServer.start(0).apply { graphql.data.subscriptionCodes["LEDGER-2024"] = "pub-daily" }
    /**
     * Null until a test sets it. The refreshToken answer replaces it with fresh-token.
     */
    private var accessToken: String? = null
    /**
     * Counts the refreshToken calls, so a test can show that exactly one refresh happened.
     */
    private var refreshes = 0

    /** Answers the calls the catalog makes; a refresh gets a token the server accepts. */

    private val entitlementManager = fake(EntitlementManager::class.java) { name, _ ->
        when (name) {
            "getRefreshToken" -> accessToken
            "hasRefreshToken" -> true
            "refreshToken" -> { refreshes++; accessToken = "fresh-token"; true }
            else -> null
        }
    }

    /**
     * The client is pointed at the server's graphql path. The kiosk repository is passed lazily
     * and answers every call with a default IssueState.
     */
    private val repository = CatalogClientFactory.create(
        RuntimeEnvironment.getApplication(),
        (backend.baseUrl + "graphql").toHttpUrl(),
        CatalogRequestFactory(
            "app", "1.0", "key", "android", false,
            fake(DeviceIdentifier::class.java) { _, _ -> "device-1" },
            "model", "13", 400, entitlementManager,
            { fake(SubscriptionCodesManager::class.java) { _, _ -> setOf(TimedCode("LEDGER-2024")) } },
            { fake(AccountService::class.java) { _, _ -> null } }
        ),
        Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), CatalogDatabase::class.java)
            .allowMainThreadQueries().build(),
        entitlementManager,
        lazy { fake(KioskRepository::class.java) { _, _ -> IssueState() } }
    )

    @After
    fun stop() = backend.close()

    @Test
    fun catalogPageAndSearchAreMappedToTheCatalogModels() {
        // A null cursor with a page size of 2 asks for the first page. The server reports 5 issues
        // in total, returns the cursor "2" and signals that another page follows.
        val page = runBlocking { repository.getIssues(null, null, 2, null) }
        assertTrue(page.hasNextPage)
        assertEquals(5, page.totalCount)
        assertEquals("2", page.cursor)
        val first = page.nodes.first()
        assertEquals("pub-daily", first.publicationId)
        assertTrue(first.purchased)
        assertEquals(setOf(CatalogPurchaseOption.SUBSCRIPTION_CODE), first.purchasedBy)
        assertEquals(3, first.numberOfPages)

        // Resuming from cursor "2" with room for 10 returns the remaining 3 of the 5 issues, and
        // no further page follows.
        val next = runBlocking { repository.getIssues(null, null, 10, page.cursor) }
        assertFalse(next.hasNextPage)
        assertEquals(3, next.nodes.size)

        // Each search node pairs an issue with its page hits, and each hit carries a page number
        // and an excerpt of the matching text.
        val search = repository.searchIssues("harbour budget", true, false, true, null, null, 10, null).blockingGet()
        assertEquals(listOf("iss-daily-1", "iss-daily-2"), search.nodes.map { it.issue.id })
        assertEquals(listOf(1, 2), search.nodes.first().pageHits.map { it.pageNumber })
        assertEquals("Parliament debates the harbour budget", search.nodes.first().pageHits.first().excerpt)
    }

    @Test
    fun staleEntitlementTokenIsRefreshedAndTheQueryRetried() {
        // This stale token is what the request factory sends first. The entitlement registered
        // below belongs to fresh-token, which links it to pub-outdoor.
        accessToken = "stale-token"
        backend.graphql.entitlementTokens["fresh-token"] = setOf("pub-outdoor")

        val metadata = runBlocking { repository.appCatalogMetadata() }

        // The stale token is rejected, refreshToken swaps in fresh-token, and the retried query
        // returns metadata that lists an entitlement purchase. That is one refresh in total.
        assertEquals(1, refreshes)
        assertTrue(CatalogPurchaseOption.ENTITLEMENT in metadata.activePurchases)
    }
}
