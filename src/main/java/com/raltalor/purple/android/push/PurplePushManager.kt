/*
 * Keeps the device's push registration token in sync with a backend and passes incoming push
 * messages on to registered listeners. init decides, from the registrar and the analytics setting,
 * whether push is enabled. When push is on, init asks for a token refresh. Each refreshed token
 * reaches registerToken, which posts it to the backend and stores it under "registration_id".
 * getMetadata reads that stored token, and messages that arrive before any listener exists wait in
 * pendingMessages until registerPushListener replays them.
 */
package com.raltalor.purple.android.push

import com.raltalor.purple.android.config.AppConfig2
import com.raltalor.purple.android.metadata.MetadataSource
import com.raltalor.purple.android.preferences.PreferenceStore
import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.runBlocking
import mu.KLogging

class PurplePushManager(
    private val firebaseService: PushRegistrar,
    private val appConfigurationManager: AppConfig2,
    private val pushRegistrationAPI: PushRegistrationService,
    private val persistentDataService: PreferenceStore,
    private val metadataManager: MetadataSource
) : PushManager, MetadataSource.MetadataListener {

    companion object : KLogging()

    /**
     * A copy-on-write set, so listeners can be walked while another thread adds or removes one.
     */
    private val pushListeners: MutableSet<PushManager.PushListener> = CopyOnWriteArraySet()
    /**
     * Only used inside the synchronized methods, which all lock on this object, so access to this
     * plain list is serialized.
     */
    private val pendingMessages = ArrayList<PushMessage>()

    private var enabled = false
    /**
     * Stays false until init finds analytics enabled. While it is false, refreshed tokens and
     * incoming messages are ignored and no token goes into the metadata.
     */
    private var pushEnabled = false

    override fun getMetadata(): Map<String, String> {
        val metadata = mutableMapOf<String, String>()
        val token = getRegistrationId()
        // A token that is stored but blank is left out, so the map stays empty instead of holding
        // an empty value.
        if (pushEnabled && token != null && token.isNotBlank()) {
            metadata["push_registration_token"] = token
        }
        return metadata
    }

    private fun deleteRegistrationId() {
        logger.debug { "deleteRegistrationId" }
        persistentDataService.remove("registration_id")
    }

    @Synchronized
    private fun dispatchMessage(pushMessage: PushMessage) {
        // With no listener, the message is held for later replay, and the loop below has nothing
        // to walk.
        if (pushListeners.isEmpty()) {
            pendingMessages.add(pushMessage)
        }
        // Walks a snapshot, so a listener that unregisters itself during its callback does not
        // change the set being iterated. An exception from one listener is logged and does not
        // stop the others.
        for (listener in HashSet(pushListeners)) {
            try {
                listener.onMessageReceived(pushMessage)
            } catch (e: Exception) {
                logger.warn { "Error in onPushReceived of $listener: ${e.message}" }
            }
        }
    }

    private fun notifyTokenListeners(pushToken: String) {
        for (listener in HashSet(pushListeners)) {
            listener.onTokenRefreshed(pushToken)
        }
    }

    private fun getRegistrationId(): String? {
        logger.debug { "restoreRegistrationId" }
        return persistentDataService.getString("registration_id", null)
    }

    private fun storeRegistrationId(registrationId: String) {
        logger.debug { "storeRegistrationId[registrationId=$registrationId]" }
        persistentDataService.putString("registration_id", registrationId)
    }

    fun onTokenRefreshed(refreshedToken: String) {
        if (pushEnabled) {
            logger.trace { "onTokenRefreshed[refreshedToken=$refreshedToken]" }
            // Blocks the calling thread until the backend request has finished.
            runBlocking {
                registerToken(refreshedToken)
            }
        }
    }

    internal suspend fun registerToken(token: String) {
        logger.debug { "registerToken[token=$token]" }
        try {
            // A token equal to the stored one is not posted again.
            if (this.getRegistrationId() == token) {
                return
            }
            val response = pushRegistrationAPI.registerDevice(token)
            if (!response.isSuccessful) {
                // A non-success status is handled like a network error: the token is not stored,
                // so the same token is posted again on the next refresh.
                throw Exception("Unexpected status: ${response.code()}")
            }
            storeRegistrationId(token)
            notifyTokenListeners(token)
        } catch (e: Exception) {
            logger.warn(e) { "Error could not register token: ${e.message}" }
        }
    }

    override suspend fun init() {
        enabled = firebaseService.isRegistered()
        if (!enabled) {
            return
        }
        if (appConfigurationManager.isAnalyticsEnabled()) {
            pushEnabled = true
            // Registering as a metadata listener is what lets getMetadata supply the token.
            metadataManager.addListener(this)
            // Refresh the registration token used for push registration
            firebaseService.refresh()
        } else {
            pushEnabled = false
            // With analytics off, push is unregistered, and any leftover stored token is removed
            // both locally and from the registrar.
            firebaseService.unregister()
            // If a token is still stored, remove it
            val storedRegistrationToken = getRegistrationId()
            if (storedRegistrationToken.isNullOrBlank()) {
                return
            }
            try {
                logger.trace { "Push is disabled but registration token is stored, delete token" }
                deleteRegistrationId()
                firebaseService.deleteToken()
            } catch (e: Exception) {
                logger.warn { "Error deleting Firebase token: ${e.message}" }
            }
        }
    }

    override fun onMessageReceived(remoteMessage: PushMessage) {
        if (pushEnabled) {
            dispatchMessage(remoteMessage)
        }
    }

    @Synchronized
    override fun registerPushListener(pushListener: PushManager.PushListener) {
        pushListeners.add(pushListener)
        if (!pendingMessages.isEmpty()) {
            for (message in pendingMessages) {
                // Runs under the same lock that added the listener, so the set is not empty and
                // dispatchMessage delivers each message instead of queuing it again.
                dispatchMessage(message)
            }
            pendingMessages.clear()
        }
    }

    @Synchronized
    override fun unregisterPushListener(pushListener: PushManager.PushListener) {
        pushListeners.remove(pushListener)
    }
}
