package com.raltalor.purple.android.push

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.raltalor.purple.android.HasPurpleApplicationComponent
import javax.inject.Inject

/**
 * Intent service to receive push messages using FCM.
 */
class FcmIntentService : FirebaseMessagingService() {

    companion object : l.c()

    @Inject
    lateinit var pushManager: PurplePushManager

    override fun onCreate() {
        super.onCreate()
        (application as HasPurpleApplicationComponent).appComponent.inject(this)
    }

    /**
     * A missing notification body becomes an empty string, while a missing notification stays
     * null.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Companion.a().e { "onMessageReceived[message=$remoteMessage]" }
        val notification = remoteMessage.notification?.run {
            PushMessage.Notification(c(), a() ?: "")
        }
        val message = PushMessage(remoteMessage.d(), remoteMessage.data, notification, remoteMessage)
        pushManager.onMessageReceived(message)
    }

    /**
     * Forwards the new FCM token so the push manager can update it.
     */
    override fun r(token: String) {
        Companion.a().e { "onTokenRefresh" }
        pushManager.updateToken(token)
    }

}
