/*
 * Uses the app's full kiosk through KioskPage and checks the kiosk page's _store bridge. A
 * purchase is expected to be answered with a CANCELLED error and leaves no device purchase on the
 * server. A subscription code known to the server's GraphQL data is accepted once, and a second
 * add answers DUPLICATE_CODE.
 */
package com.raltalor.purple.android.ui.web.billing

import com.raltalor.purple.android.PurpleApplication
import com.raltalor.purple.android.presenter.storytelling.AnsweringWebView
import com.raltalor.purple.android.ui2.KioskPage
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The kiosk page's `_store` bridge in the app's own kiosk: a purchase answered unpaid by the Play
 * billing stand-in, a subscription code checked by the GraphQL stand-in and stored once.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PurpleApplication::class, shadows = [AnsweringWebView::class])
class StoreBridgeTest {

    /**
     * use closes the KioskPage's server even when an assertion fails.
     */
    @Test
    fun aPurchaseIsAnsweredUnpaidAndACodeAddedAgainDuplicate() = KioskPage().use { kiosk ->
        assertTrue(kiosk.call("_store", "purchase", """{"productId":"com.example.daily.1"}""").endsWith(
            """{"code":"CANCELLED","message":"Purchase of com.example.daily.1 not paid"});"""))
        // The unpaid purchase must not be recorded on the server.
        assertTrue(kiosk.backend.graphql.devicePurchases.isEmpty())

        // Registers the code in the server's data before the bridge checks it.
        kiosk.backend.graphql.data.subscriptionCodes["TRAILS-2024"] = "pub-outdoor"
        assertTrue(kiosk.call("_store", "addSubscriptionCode", """{"code":"TRAILS-2024"}""").startsWith("window.purple._callCallbackWithResult("))
        // The same code a second time is expected to be rejected as DUPLICATE_CODE.
        assertTrue(kiosk.call("_store", "addSubscriptionCode", """{"code":"TRAILS-2024"}""").contains(""""code":"DUPLICATE_CODE""""))
    }
}
