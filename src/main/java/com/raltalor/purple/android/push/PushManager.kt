package com.raltalor.purple.android.push

import androidx.annotation.Keep

/**
 * Common interface for managing push registration and de-registration.
 */
@Keep
interface PushManager {

    /**
     * Executes possible initialization code or just returns in case of no implementation.
     */
    suspend fun init()

    /**
     * Callbacks for token changes and incoming messages.
     */
    interface PushListener {

        fun onTokenRefreshed(token: String)

        fun onMessageReceived(message: PushMessage)

    }

    /**
     * Registers a [PushListener] to be notified when new messages are received.
     */
    fun registerPushListener(pushListener: PushListener)

    /**
     * Unregisters a [PushListener] to stop notification when new messages are received.
     */
    fun unregisterPushListener(pushListener: PushListener)

    /**
     * Notifies the receive of a new push message.
     */
    fun onMessageReceived(remoteMessage: PushMessage)

    /**
     * Keys and values expected in the data payload of a push; kept so they survive code shrinking.
     */
    companion object {

        /**
         * Key for the push data where the message is stored.
         */
        @Keep
        const val KEY_MESSAGE = "msg"

        /**
         * Key for the push data where the type is stored.
         */
        @Keep
        const val KEY_TYPE = "type"

        /**
         * Key for the push data where the deeplink string is stored.
         */
        @Keep
        const val KEY_DEEP_LINK = "deep_link"

        /**
         * Value for a common push message.
         */
        @Keep
        const val PUSH_TYPE_MESSAGE = "1"
    }
}
