/*
 * Builds a catalog repository against the local server's GraphQL route with an in-memory Room
 * database. The test puts it behind CatalogJavaScriptInterface, with fakes for the collaborators
 * the paging call is not expected to need. It then asks for a first page of two issues. The answer
 * recorded by RecordingWebView is checked for paging fields, the first issue's id, kept nulls and
 * the issue's local state.
 */
package com.raltalor.purple.android.ui.web.catalog

import android.app.Application
import androidx.room.Room
import backend.BackendServer
import com.raltalor.purple.android.TestKiosk
import com.raltalor.purple.android.account.AccountService
import com.raltalor.purple.android.catalog.db.catalog.CatalogDatabase
import com.raltalor.purple.android.catalog.graphql.CatalogClientFactory
import com.raltalor.purple.android.catalog.graphql.CatalogRequestFactory
import com.raltalor.purple.android.commons.connectivity.ConnectivityServiceImpl
import com.raltalor.purple.android.core.DeviceIdentifier
import com.raltalor.purple.android.fake
import com.raltalor.purple.android.entitlement.EntitlementManager
import com.raltalor.purple.android.kiosk.IssueState
import com.raltalor.purple.android.kiosk.KioskDownloadController
import com.raltalor.purple.android.kiosk.KioskFragmentHost
import com.raltalor.purple.android.kiosk.KioskRepository
import com.raltalor.purple.android.kiosk.purchases.BillingService
import com.raltalor.purple.android.kiosk.purchases.SubscriptionCodesManager
import com.raltalor.purple.android.ui.web.RecordingWebView
import com.raltalor.purple.android.ui.web.awaitAnswer
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The page's `_catalog.getIssues` answered from the backend stand-in's GraphQL catalog. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CatalogBridgeTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * A new server per test on a free port, closed in stop.
     */
    private val backend = BackendServer.start(0)

    private val kiosk = TestKiosk(app)

    @After
    fun stop() = backend.close()

    @Test
    fun issuesArePagedFromTheGraphQLServer() {
        val entitlement = fake(EntitlementManager::class.java)
        // Issue states come from this fake, whose handler ignores both its arguments and returns a
        // new IssueState every time.
        val issueStates = fake(KioskRepository::class.java) { _, _ -> IssueState() }
        val repository = CatalogClientFactory.create(
            app,
            (backend.baseUrl + "graphql").toHttpUrl(),
            CatalogRequestFactory(
                "app", "1.0", "key", "android", false, fake(DeviceIdentifier::class.java) { _, _ -> "device-1" },
                "model", "13", 400, entitlement,
                { fake(SubscriptionCodesManager::class.java) { _, _ -> emptySet<Any>() } }, { fake(AccountService::class.java) }
            ),
            Room.inMemoryDatabaseBuilder(app, CatalogDatabase::class.java).allowMainThreadQueries().build(),
            entitlement,
            lazy { issueStates }
        )
        val web = RecordingWebView(app)
        val catalog = CatalogJavaScriptInterface(
            web, kiosk, repository, fake(KioskDownloadController::class.java), issueStates,
            fake(BillingService::class.java), fake(SubscriptionCodesManager::class.java), entitlement,
            fake(KioskFragmentHost::class.java), ConnectivityServiceImpl(app), fake(AccountService::class.java)
        )

        // Worked example: with 5 issues on the server and first=2, the answer is expected to
        // report hasNextPage true, totalCount 5 and cursor "2".
        catalog.getIssues("page", """{"first":2}""")
        val answer = web.awaitAnswer("page")
        // The answer is the assertion message, so a failure shows the whole script.
        assertTrue(answer, answer.startsWith(
            """window.purple._callCallbackWithResult('page', {"hasNextPage":true,"totalCount":5,"cursor":"2","nodes":[{"id":"iss-daily-1","""
        ))
        // nulls are kept, and each issue carries its local install state
        assertTrue(answer.contains(""""previewIssue":null,"state":{"issueId":"iss-daily-1","installState":"NOT_INSTALLED""""))
    }
}
