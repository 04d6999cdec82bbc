/*
 * Receives FCM callbacks and hands them to the injected push manager: incoming messages are
 * rewrapped as PushMessage, and refreshed tokens are passed on unchanged.
 */
package com.raltalor.purple.android.push

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.raltalor.purple.android.AppComponentAccessor
import javax.inject.Inject
import mu.KLogging

/**
 * Intent service to receive push messages using FCM.
 */
class FcmIntentService : FirebaseMessagingService() {

    companion object : KLogging()

    @Inject
    lateinit var pushManager: PurplePushManager

    override fun onCreate() {
        // Injection runs here, before any callback below reads pushManager; otherwise the lateinit
        // field would throw.
        super.onCreate()
        (application as AppComponentAccessor).appComponent.injectFcmIntentService(this)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        logger.trace { "onMessageReceived[message=$remoteMessage]" }
        val notification = remoteMessage.notification?.run {
            // A missing body becomes an empty string, while a null title is kept.
            PushMessage.Notification(title, body ?: "")
        }
        val message = PushMessage(remoteMessage.from, remoteMessage.data, notification, remoteMessage)
        pushManager.onMessageReceived(message)
    }

    override fun onNewToken(token: String) {
        logger.trace { "onTokenRefresh" }
        pushManager.onTokenRefreshed(token)
    }

}
