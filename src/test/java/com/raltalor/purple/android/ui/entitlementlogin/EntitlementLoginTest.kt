package com.raltalor.purple.android.ui.entitlementlogin

import android.os.Looper
import androidx.preference.PreferenceManager
import com.raltalor.purple.android.config.AppConfig2
import com.raltalor.purple.android.entitlement.EntitlementManager
import com.raltalor.purple.android.entitlement.LoginMode
import com.raltalor.purple.android.entitlement.LoginOutcomeBase
import com.raltalor.purple.android.entitlement.LoginStateChange
import com.raltalor.purple.android.fake
import com.raltalor.purple.android.kiosk.KioskDownloadController
import com.raltalor.purple.android.kiosk.config.AppConfig
import com.raltalor.purple.android.metadata.MetadataRegistry
import com.raltalor.purple.android.settings.PersistentSettings
import com.raltalor.purple.android.preferences.SharedPreferenceStore
import com.raltalor.purple.android.ui.entitlementlogin.EntitlementLoginViewModel.LoginEvent
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Closing the entitlement login page in each login mode (force login off, as configured). */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class EntitlementLoginTest {

    private val app = RuntimeEnvironment.getApplication()
    private val preferences = SharedPreferenceStore(app.resources, PreferenceManager.getDefaultSharedPreferences(app))
    private val config = AppConfig(app, AppConfig2(app, PersistentSettings(app, preferences), MetadataRegistry()))
    private var stops = 0
    private var pending = false

    /** Deletes the logged-out user's flagged issues: counted here. */
    private val kiosk = fake(KioskDownloadController::class.java) { name, _ ->
        if (name == "stop") Completable.fromAction { stops++ } else null
    }

    private val entitlement = fake(EntitlementManager::class.java) { name, _ ->
        when (name) {
            "getLoginStateChanges" -> Observable.never<LoginStateChange>()
            "isPending" -> pending
            "fetchLoginResult" -> Single.just(LoginOutcomeBase.Empty)
            else -> null
        }
    }

    private fun close(mode: LoginMode): List<LoginEvent> {
        val model = LoginViewModelFactory.newInstance(config, MetadataRegistry(), kiosk, entitlement, mode)
        val events = mutableListOf<LoginEvent>()
        model.events.observeForever { events += it }
        model.start()
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (events.isNotEmpty()) break
            Thread.sleep(20)
        }
        return events
    }

    @Test
    fun closingGoesBackOrClosesAndReloginDeletesTheFlaggedContentFirst() {
        assertEquals(listOf(LoginEvent.NavigateBackEvent), close(LoginMode.MANUAL_LOGIN))
        assertEquals(listOf(LoginEvent.CloseEvent), close(LoginMode.APP_START_LOGIN))
        assertEquals(0, stops)

        pending = true
        assertEquals(listOf(LoginEvent.NavigateBackEvent), close(LoginMode.RELOGIN))
        assertEquals(0, stops)

        pending = false
        assertEquals(listOf(LoginEvent.NavigateBackEvent), close(LoginMode.RELOGIN))
        assertEquals(1, stops)
    }
}
