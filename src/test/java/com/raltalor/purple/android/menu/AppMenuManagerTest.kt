/*
 * Builds PurpleAppMenuManager over a resource store filled from the BackendServer and over an
 * action URL manager whose only handler supports the kiosk, login and settings URLs. It then
 * checks the labels in each menu it emits. UserRoleManager is handed the menu, so setting roles
 * makes the menu emit again. The events subscriber counts emissions: the first follows the
 * resource update and the second the role change.
 */
package com.raltalor.purple.android.menu

import android.app.Application
import android.os.Looper
import androidx.preference.PreferenceManager
import backend.BackendServer
import com.raltalor.purple.android.actionurls.ActionUrl
import com.raltalor.purple.android.actionurls.ActionUrlHandler
import com.raltalor.purple.android.actionurls.ActionUrlManagerImpl
import com.raltalor.purple.android.actionurls.ActionUrlMapper
import com.raltalor.purple.android.deeplink.DeepLinkPatterns
import com.raltalor.purple.android.entitlement.UserRoleManager
import com.raltalor.purple.android.preferences.SharedPreferenceStore
import com.raltalor.purple.android.resources.ResourceStoreFixture
import com.raltalor.purple.android.ui.error.ErrorBacklog
import io.reactivex.subscribers.TestSubscriber
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.simpleframework.xml.core.Persister

/** The app menu from the downloaded app_menu.xml, filtered by the user's roles and the supported action URLs. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AppMenuManagerTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private val backend = BackendServer.start(0)

    @After
    fun tearDown() = backend.close()

    /**
     * Idles the main looper and sleeps 10 ms for up to 500 rounds (about 5 s) until the count-th
     * emission arrives. It then asserts that exactly that many arrived, so an extra emission
     * fails, and returns that emission's labels.
     */
    private fun TestSubscriber<AppMenu>.labelsAfter(count: Int): List<String?> {
        for (i in 0 until 500) {
            if (valueCount() >= count) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(count, valueCount())
        return values()[count - 1].entries.map { it.label }
    }

    @Test
    fun entriesFollowRolesAndSupportedActionUrls() {
        val resources = ResourceStoreFixture(app, backend)
        val errors = ErrorBacklog()
        // Dispatchers.Unconfined runs the mapper's coroutines on the calling thread.
        val actionUrls = ActionUrlManagerImpl(app, ActionUrlMapper(resources.store, errors, Dispatchers.Unconfined))
        // Menu entries whose action URL matches none of these three patterns are expected to be
        // dropped.
        actionUrls.addActionUrlHandler(object : ActionUrlHandler {
            override fun getSupportedActionUrls() =
                listOf(DeepLinkPatterns.kioskOpen, DeepLinkPatterns.entitlementLoginOpen, DeepLinkPatterns.SETTINGS_OPEN)
            override fun handleActionUrl(actionUrl: ActionUrl) = true
        })
        val menu = PurpleAppMenuManager(app, resources.store, actionUrls, Persister(), errors)
        val roles = UserRoleManager(SharedPreferenceStore(app.resources, PreferenceManager.getDefaultSharedPreferences(app)), menu)
        val events = menu.events.test()

        // Updating the resources brings the first emission; with no roles set, Log in sits between
        // Kiosk and Settings.
        resources.update(true)
        assertEquals(listOf("Kiosk", "Log in", "Settings"), events.labelsAfter(1))

        // With the premium role, Premium replaces Log in in a second emission.
        roles.setRoles(listOf("ROLE_PREMIUM"))
        assertEquals(listOf("Kiosk", "Premium", "Settings"), events.labelsAfter(2))
    }
}
