package com.raltalor.purple.android.push

import android.app.Application
import androidx.preference.PreferenceManager
import backend.BackendServer
import backend.DeviceRegistrationRoute
import com.raltalor.purple.android.config.AppConfig2
import com.raltalor.purple.android.metadata.MetadataRegistry
import com.raltalor.purple.android.metadata.MetadataSource
import com.raltalor.purple.android.preferences.SharedPreferenceStore
import com.raltalor.purple.android.settings.PersistentSettings
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PushTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private val backend = BackendServer.start(0)
    private val metadata = MetadataRegistry()

    /** Firebase as a registered device would report it (no FirebaseApp exists here). */
    private val registrar = object : PushRegistrar {
        override fun isEnabled() = true
        override fun isRegistered() = true
        override fun refresh() {}
        override fun setListener(metadataSource: MetadataSource) {}
        override suspend fun registerDevice() {}
        override fun unregister() {}
    }

    @After
    fun tearDown() = backend.close()

    @Test
    fun aNewTokenIsRegisteredWithTheBackendAndMessagesReachTheListeners() = runBlocking {
        val settings = PersistentSettings(app, SharedPreferenceStore(app.resources, app.getSharedPreferences("app_settings", 0)))
        val api = Retrofit.Builder().addConverterFactory(GsonConverterFactory.create()).baseUrl(backend.baseUrl).build()
            .create(PushRegistrationService::class.java)
        val pushManager = PurplePushManager(registrar, AppConfig2(app, settings, metadata), api,
            SharedPreferenceStore(app.resources, PreferenceManager.getDefaultSharedPreferences(app)), metadata)
        pushManager.init()

        pushManager.onTokenRefreshed("device-token-1")
        pushManager.onTokenRefreshed("device-token-1")
        assertEquals(listOf("device-token-1"), backend.route(DeviceRegistrationRoute::class.java).tokens)
        assertEquals("device-token-1", metadata.metadata["push_registration_token"])

        val message = PushMessage("sender", mapOf("type" to "1", "msg" to "New issue", "deep_link" to "purple://kiosk/open"), null)
        pushManager.onMessageReceived(message)
        val received = mutableListOf<PushMessage>()
        pushManager.registerPushListener(object : PushManager.PushListener {
            override fun onTokenRefreshed(token: String) {}
            override fun onMessageReceived(message: PushMessage) {
                received += message
            }
        })
        assertEquals(listOf(message), received)
    }
}
