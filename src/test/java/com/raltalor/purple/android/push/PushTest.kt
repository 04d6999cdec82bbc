/*
 * Starts the real app against a local BackendServer, then calls the app's FcmIntentService the way
 * Firebase does. onNewToken registers the device token with the backend's device route, and
 * onMessageReceived turns a data message into a notification.
 */
package com.raltalor.purple.android.push

import android.app.NotificationManager
import backend.BackendServer
import backend.DeviceRegistrationRoute
import com.google.firebase.messaging.RemoteMessage
import com.raltalor.purple.android.RoutingActivity
import com.raltalor.purple.android.ui2.startApp
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app's push through its own Firebase registrar, from its start: Firebase hands it a token and a message. */
@RunWith(RobolectricTestRunner::class)
class PushTest {

    @Test
    fun aNewTokenIsRegisteredWithTheBackendAndAMessageShowsANotificationOpeningItsDeepLink() {
        BackendServer.start(8765).use { backend -> // the port of managerBaseUrl in res/values/config.xml
            val app = startApp()
            val service = Robolectric.buildService(FcmIntentService::class.java).create().get()
            // The same token is passed twice, each time on its own joined worker thread; the
            // backend records it once, so a repeated token is not registered again.
            repeat(2) { thread { service.onNewToken("tok-device-1") }.join() } // Firebase calls it on a worker thread
            assertEquals(listOf("tok-device-1"), backend.route(DeviceRegistrationRoute::class.java).tokens)

            // Data only: the notification text comes from "msg" and the intent's data from
            // "deep_link"; single() fails on any other count.
            service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com")
                .setData(mapOf("type" to "1", "msg" to "New issue out", "deep_link" to "purple://app/settings/open")).build())
            val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.single()
            assertEquals("New issue out", shadowOf(notification).contentText)
            val intent = shadowOf(notification.contentIntent).savedIntent
            assertEquals(RoutingActivity::class.java.name, intent.component!!.className)
            assertEquals("purple://app/settings/open", intent.dataString)
        }
    }
}
