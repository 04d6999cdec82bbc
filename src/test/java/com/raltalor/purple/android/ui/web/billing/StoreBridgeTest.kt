package com.raltalor.purple.android.ui.web.billing

import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import backend.BackendServer
import com.raltalor.purple.android.PurpleApplication
import com.raltalor.purple.android.presenter.storytelling.AnsweringWebView
import com.raltalor.purple.android.presenter.storytelling.callBridge
import com.raltalor.purple.android.presenter.storytelling.idleUntil
import com.raltalor.purple.android.ui.splash.SplashActivity
import com.raltalor.purple.android.ui.web.PurpleWebView
import com.raltalor.purple.android.ui2.PurpleKioskActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The kiosk page's `_store` bridge in the app's own kiosk: a purchase answered unpaid by the Play
 * billing stand-in, a subscription code checked by the GraphQL stand-in and stored once.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = PurpleApplication::class, shadows = [AnsweringWebView::class])
class StoreBridgeTest {

    private fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

    @Test
    fun aPurchaseIsAnsweredUnpaidAndACodeAddedAgainDuplicate() {
        BackendServer.start(8765).use { backend -> // the port of the app's managerBaseUrl
            val app = RuntimeEnvironment.getApplication()
            Robolectric.buildActivity(SplashActivity::class.java).setup()
            var next: Intent? = null
            assertTrue(idleUntil { shadowOf(app).nextStartedActivity?.also { next = it } != null })
            val activity = Robolectric.buildActivity(PurpleKioskActivity::class.java, next).setup().get()
            app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
            var page: PurpleWebView? = null
            assertTrue(idleUntil {
                page = activity.window.decorView.all().filterIsInstance<PurpleWebView>()
                    .firstOrNull { shadowOf(it).getJavascriptInterface("_store") != null }
                page != null
            })

            assertTrue(page!!.callBridge("_store", "purchase", """{"productId":"com.example.daily.1"}""").endsWith(
                """{"code":"CANCELLED","message":"Purchase of com.example.daily.1 not paid"});"""))
            assertTrue(backend.graphql.devicePurchases.isEmpty())

            assertTrue(page!!.callBridge("_store", "addSubscriptionCode", """{"code":"TRAILS-2024"}""").startsWith(
                "window.purple._callCallbackWithResult("))
            assertTrue(page!!.callBridge("_store", "addSubscriptionCode", """{"code":"TRAILS-2024"}""").contains(
                """{"code":"DUPLICATE_CODE""""))
        }
    }
}
