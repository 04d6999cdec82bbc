/*
 * Checks AppStatusManager against a local backend whose answers the test sets through
 * AppStatusRoute. Each statusManager call builds a new manager, so nothing carries over in memory.
 * Only the status stored in the default shared preferences, and the settings in app_settings,
 * outlive it. Going offline is simulated by clearing the shadow connectivity manager's active
 * network info.
 */
package com.raltalor.purple.android.status

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import androidx.preference.PreferenceManager
import backend.AppStatusRoute
import backend.BackendServer
import com.raltalor.purple.android.commons.connectivity.ConnectivityServiceImpl
import com.raltalor.purple.android.config.AppConfig2
import com.raltalor.purple.android.metadata.MetadataRegistry
import com.raltalor.purple.android.preferences.SharedPreferenceStore
import com.raltalor.purple.android.settings.PersistentSettings
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppStatusTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Port 0 lets the server pick a free port; Retrofit uses the resulting baseUrl.
     */
    private val backend = BackendServer.start(0)
    private val answers = backend.route(AppStatusRoute::class.java)
    private val settings = PersistentSettings(app, SharedPreferenceStore(app.resources, app.getSharedPreferences("app_settings", 0)))
    private val appConfig = AppConfig2(app, settings, MetadataRegistry())
    private val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * The original network info is captured before any change, so setOnline(true) restores exactly
     * it.
     */
    private val onlineNetwork = connectivity.activeNetworkInfo

    /** The manager as the app builds it, on a fresh process: nothing cached in memory. */
    private fun statusManager() = AppStatusManager(
        app, appConfig, ConnectivityServiceImpl(app),
        SharedPreferenceStore(app.resources, PreferenceManager.getDefaultSharedPreferences(app)),
        Retrofit.Builder().addConverterFactory(GsonConverterFactory.create()).baseUrl(backend.baseUrl).build()
            .create(AppStatusApi::class.java)
    )

    private fun setOnline(online: Boolean) = shadowOf(connectivity).setActiveNetworkInfo(if (online) onlineNetwork else null)

    @After
    fun tearDown() = backend.close()

    @Test
    fun okAppliesTheSettingsUpdateRequiredAndForbiddenAreReported() = runBlocking {
        val manager = statusManager()
        // An OK answer is applied to the shared settings, which the next three asserts read back.
        val ok = manager.appStatus()
        assertEquals(AppGuardResponseCode.OK, ok.responseCode)
        assertEquals(backend.baseUrl + "resources/resources.zip", appConfig.settings.resourcesUrl)
        assertEquals("Purple Kiosk", settings.getStringSetting("kiosk_title", null))
        assertTrue(!appConfig.isOauth)

        answers.setStatus(426)
        // Changing the backend does not change this manager's answer: it keeps reporting OK until
        // refresh is called.
        assertEquals(AppGuardResponseCode.OK, manager.appStatus().responseCode)
        manager.refresh()
        val update = manager.appStatus()
        assertEquals(AppGuardResponseCode.UPDATE_REQUIRED, update.responseCode)
        assertEquals("https://play.google.com/store/apps/details?id=com.raltalor.purple.android", update.updateUrl)

        answers.setStatus(403)
        manager.refresh()
        val forbidden = manager.appStatus()
        assertEquals(AppGuardResponseCode.FORBIDDEN, forbidden.responseCode)
        // A forbidden answer carries no app config.
        assertNull(forbidden.appConfig)
    }

    @Test
    fun offlineTheLastStoredStatusIsReplayed() = runBlocking {
        setOnline(false)
        // With no status stored yet, an offline manager reports OFFLINE.
        assertEquals(AppGuardResponseCode.OFFLINE, statusManager().appStatus().responseCode)

        setOnline(true)
        answers.setEntitlementMode("oauth")
        assertEquals(AppGuardResponseCode.OK, statusManager().appStatus().responseCode)
        // The settings are cleared so that the isOauth check below can only pass through the
        // replayed status.
        appConfig.setSettings(null)
        setOnline(false)
        // A fresh manager that is offline replays the stored OK answer and reapplies its settings,
        // oauth mode included.
        val replayed = statusManager().appStatus()
        assertEquals(AppGuardResponseCode.OK, replayed.responseCode)
        assertTrue(appConfig.isOauth)

        setOnline(true)
        answers.setStatus(403)
        statusManager().appStatus()
        setOnline(false)
        // The stored status is replaced by each online answer, so the later FORBIDDEN is what gets
        // replayed offline.
        assertEquals(AppGuardResponseCode.FORBIDDEN, statusManager().appStatus().responseCode)
    }
}
