/*
 * Turns push messages into system notifications that open RoutingActivity. The constructor makes
 * sure the notification channel exists. onMessageReceived picks the text, title and optional deep
 * link out of a message, and showNotification builds the notification and posts it on that
 * channel.
 */
package com.raltalor.purple.android.push

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.raltalor.purple.android.RoutingActivity
import com.raltalor.purple.android.resourceids.R
import mu.KLogging

class PushNotificationHandler(private val application: Application) : PushManager.PushListener {

    companion object : KLogging()

    init {
        // Create the NotificationChannel, but only on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = application.getString(R.string.push_notification_channel)
            val name = application.getString(R.string.push_notification_channel_name)
            val importance = NotificationManager.IMPORTANCE_DEFAULT
            val channel = NotificationChannel(channelId, name, importance)
            // Register the channel with the system
            val notificationManager = application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Creates the channel only when it is missing; later constructions find it and skip
            // this step.
            if (notificationManager.getNotificationChannel(channelId) == null) {
                notificationManager.createNotificationChannel(channel)
            }
        }
    }

    private fun showNotification(title: String?, message: String, deepLink: Uri?) {
        // fixed channel id regardless of OS version
        val channelId = application.getString(R.string.push_notification_channel)
        val notificationSound: Uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(application, channelId)
        // When the notification has no title, the app name is used instead.
        val title = title ?: application.getString(R.string.app_name)

        notificationBuilder
            .setContentTitle(title)
            .setContentText(message)
            .setSmallIcon(R.drawable.ic_push_notification)
            .setSound(notificationSound)
            .setAutoCancel(true)
            .setColor(ContextCompat.getColor(application, R.color.push_notification_color))
            .setColorized(true)

        val bigTextStyle = NotificationCompat.BigTextStyle()
        bigTextStyle.bigText(message)
        notificationBuilder.setStyle(bigTextStyle)

        val intent = Intent(application, RoutingActivity::class.java)
        deepLink?.let {
            intent.data = it
        }
        // need message hash code to create unique intent otherwise intent is reused
        val immutableFlag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.FLAG_IMMUTABLE else 0
        // The message's hash is used as the request code here and as the notification id below. A
        // second push with identical text therefore replaces the earlier notification and updates
        // its intent, while a push with different text gets its own entry.
        val notificationPendingIntent = PendingIntent.getActivity(application, message.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT or immutableFlag)
        notificationBuilder.setContentIntent(notificationPendingIntent)

        NotificationManagerCompat.from(application).also {
            it.notify(message.hashCode(), notificationBuilder.build())
        }
    }

    override fun onMessageReceived(pushMessage: PushMessage) {
        val data = pushMessage.data
        val notification = pushMessage.notification
        val title = notification?.title
        // The body comes from the notification part first. Failing that, data "msg" is used only
        // when data "type" is "1". For example, {type: "1", msg: "Hi"} with no notification shows
        // "Hi", while type "2" yields null and the message is dropped.
        val message = notification?.body ?: if (data["type"] == "1") {
            data["msg"]
        } else {
            null
        }
        if (message == null) {
            logger.warn { "Invalid push message, no message provided" }
            return
        }
        // An optional deep_link value becomes the data of the intent that RoutingActivity
        // receives.
        val deepLink = pushMessage.data["deep_link"]?.let { Uri.parse(it) }
        showNotification(title, message, deepLink)
    }

    override fun onTokenRefreshed(token: String) {
    }
}
