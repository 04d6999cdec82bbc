/*
 * Drives the real account service through login, logout and purchase assignment against an HTTP
 * backend, and through the JavaScript bridge that web content calls. The service is built in init
 * from preference-backed storage and a GraphQL catalog repository. That repository's request
 * factory gets a lambda returning the account, so the two depend on each other only when a request
 * runs. Each test checks the stored token and, where relevant, the ordered stream of account
 * events.
 */
package com.raltalor.purple.android.account

import androidx.preference.PreferenceManager
import androidx.room.Room
import backend.BackendServer
import backend.GraphQlRoute
import com.raltalor.purple.android.catalog.db.catalog.CatalogDatabase
import com.raltalor.purple.android.catalog.graphql.CatalogClientFactory
import com.raltalor.purple.android.catalog.graphql.CatalogRequestFactory
import com.raltalor.purple.android.core.DeviceIdentifier
import com.raltalor.purple.android.entitlement.EntitlementManager
import com.raltalor.purple.android.fake
import com.raltalor.purple.android.kiosk.IssueState
import com.raltalor.purple.android.kiosk.KioskRepository
import com.raltalor.purple.android.kiosk.purchases.SubscriptionCodesManager
import com.raltalor.purple.android.preferences.SharedPreferenceStore
import com.raltalor.purple.android.ui.web.RecordingWebView
import com.raltalor.purple.android.ui.web.account.AccountJavaScriptInterface
import com.raltalor.purple.android.ui.web.awaitAnswer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The account bridge's service against the backend stand-in's GraphQL endpoint. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AccountTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Port 0 asks for any free port, so every request below is built from backend.baseUrl rather
     * than a fixed address.
     */
    private val backend = BackendServer.start(0)
    /**
     * This is lateinit because the request factory's lambda refers to this field before init
     * assigns it. Reading it before init ends throws UninitializedPropertyAccessException.
     */
    private lateinit var account: AccountServiceImpl

    /** Collaborators outside the account: a logged-out entitlement, no codes, no installs. */

    init {
        val entitlement = fake(EntitlementManager::class.java)
        // The endpoint is baseUrl with "graphql" appended, so baseUrl is expected to end in a
        // slash. The catalog database lives in memory and allows main-thread queries, so nothing
        // is left on disk between tests.
        val repository = CatalogClientFactory.create(app, (backend.baseUrl + "graphql").toHttpUrl(),
            CatalogRequestFactory("app", "1.0", "key", "android", false,
                fake(DeviceIdentifier::class.java) { _, _ -> "device-1" }, "model", "13", 400, entitlement,
                { fake(SubscriptionCodesManager::class.java) { _, _ -> emptySet<Any>() } }, { account }),
            Room.inMemoryDatabaseBuilder(app, CatalogDatabase::class.java).allowMainThreadQueries().build(),
            entitlement, lazy { fake(KioskRepository::class.java) { _, _ -> IssueState() } })
        // Robolectric gives each test a fresh application, so the default shared preferences start
        // empty and no token carries over from another test.
        account = AccountServiceImpl(AccountStorage(SharedPreferenceStore(app.resources, PreferenceManager.getDefaultSharedPreferences(app))), repository)
    }

    /**
     * JUnit builds a new instance for each test method, so each test starts its own server, and
     * this closes it again to free the port.
     */
    @After
    fun stop() = backend.close()

    @Test
    fun tokenIsKeptAndLocalPurchasesAreAssigned() = runBlocking {
        backend.route(GraphQlRoute::class.java).accounts["account-token-1"] = "account-1"
        val events = mutableListOf<AccountEvent>()
        // Dispatchers.Unconfined runs the collector inside each emit, so events reach the list in
        // emission order right away. The job is a child of runBlocking, so it must be cancelled
        // before the block can return.
        val listener = launch(Dispatchers.Unconfined) { account.events.collect { events += it } }

        account.login("account-token-1")
        // The refused second login must not replace the stored token, which the next assertion
        // checks.
        assertTrue(runCatching { account.login("account-token-2") }.exceptionOrNull() is AlreadyLoggedInException)
        assertEquals("account-token-1", account.token?.value)
        account.assignLocalPurchases(AssignmentMode.ASSIGN)
        account.logout()
        // Without a token, assignment fails locally with NotLoggedInException and adds no event.
        assertTrue(runCatching { account.assignLocalPurchases(AssignmentMode.ASSIGN) }.exceptionOrNull() is NotLoggedInException)

        // The server maps only account-token-1 to an account, yet this login still succeeds and
        // emits LoggedIn. The unknown token is rejected only when the server is asked to reassign
        // purchases.
        account.login("unknown-token")
        val failed = runCatching { account.assignLocalPurchases(AssignmentMode.REASSIGN) }.exceptionOrNull()
        assertEquals(AssignLocalPurchasesErrorCause.INVALID_ACCOUNT_TOKEN, (failed as AssignLocalPurchasesFailedException).errorCode)
        listener.cancel()
        // The refused second login, the not-logged-in failure and the failed reassignment each add
        // nothing, which leaves exactly these four events.
        assertEquals(listOf(AccountEvent.LoggedIn, AccountEvent.PurchasesAssigned, AccountEvent.LoggedOut, AccountEvent.LoggedIn), events)
    }

    @Test
    fun theBridgeRefusesABlankTokenAndLogsInARealOne() {
        // The bridge answers by evaluating a window.purple callback script, and awaitAnswer
        // returns the script sent for one callback id.
        val web = RecordingWebView(app)
        val bridge = AccountJavaScriptInterface(web, account)
        bridge.login("blank", """{"token":""}""")
        assertEquals("""window.purple._callCallbackWithError('blank', {"code":"ILLEGAL_ARGUMENTS","message":"No valid token provided"});""",
            web.awaitAnswer("blank"))
        bridge.login("real", """{"token":"acct-7f3a"}""")
        // A successful login calls back with only the callback id and no result value.
        assertEquals("window.purple._callCallbackWithResult('real');", web.awaitAnswer("real"))
        assertEquals("acct-7f3a", account.token?.value)
    }
}
