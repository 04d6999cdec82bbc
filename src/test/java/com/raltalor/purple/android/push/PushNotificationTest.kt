/*
 * Feeds PushNotificationHandler two messages and checks the notification manager. Only the message
 * with a notification payload and a deep link posts a notification, and tapping it opens
 * RoutingActivity with the link as data.
 */
package com.raltalor.purple.android.push

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import com.raltalor.purple.android.RoutingActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PushNotificationTest {

    private val app: Application = RuntimeEnvironment.getApplication()

    @Test
    fun aMessageShowsANotificationThatOpensRoutingActivityAtItsDeepLink() {
        val handler = PushNotificationHandler(app)
        // Data only, with no deep link or notification payload; the count below shows it posts
        // nothing.
        handler.onMessageReceived(PushMessage("sender", mapOf("type" to "2", "msg" to "ignored"), null))
        handler.onMessageReceived(
            PushMessage("sender", mapOf("deep_link" to "purple://kiosk/issue/demo-issue-1/open"), PushMessage.Notification(null, "New issue"))
        )

        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        assertEquals(1, notifications.size)
        val notification = shadowOf(notifications[0])
        assertEquals("New issue", notification.contentText)
        // The pending intent's saved intent is what tapping the notification starts.
        val intent = shadowOf(notifications[0].contentIntent).savedIntent
        assertEquals(RoutingActivity::class.java.name, intent.component!!.className)
        assertEquals("purple://kiosk/issue/demo-issue-1/open", intent.dataString)
    }
}
