/*
 * Checks AndroidInstallReferrerService against a referrer service registered in Robolectric's
 * package manager. storeAnswers installs the store's package, registers its service under the bind
 * action and hands out a binder that answers with a fixed referrer string. load creates the
 * service, runs init and drains the main looper, and requires init to have finished. The deep link
 * comes from the purple query parameter, which carries Base64 JSON; without the store, or with an
 * undecodable parameter, there is no information.
 */
package com.raltalor.purple.android.di.app

import android.content.ComponentName
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Bundle
import android.os.Looper
import android.util.Base64
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The install referrer's deep link, read once at the first start. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class InstallReferrerTest {

    private val app = RuntimeEnvironment.getApplication()

    /** The store's referrer service on this device answers with the given referrer. */
    private fun storeAnswers(referrer: String) {
        val store = ComponentName("com.android.vending", "com.google.android.finsky.externalreferrer.GetInstallReferrerService")
        val packages = shadowOf(app.packageManager)
        packages.installPackage(PackageInfo().apply {
            packageName = store.packageName
            @Suppress("DEPRECATION")
            versionCode = 80837300
            applicationInfo = ApplicationInfo().apply { packageName = store.packageName }
        })
        packages.addServiceIfNotPresent(store)
        // The intent filter lets an intent with this action resolve to the component, and
        // setComponentNameAndServiceForBindService makes bindService hand out the binder below.
        packages.addIntentFilterForService(store, IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"))
        shadowOf(app).setComponentNameAndServiceForBindService(store, object : IGetInstallReferrerService.Stub() {
            // Every request gets the same answer under install_referrer; the request bundle is
            // ignored.
            override fun c(request: Bundle): Bundle = Bundle().apply { putString("install_referrer", referrer) }
        })
    }

    private fun load(): AndroidInstallReferrerService {
        val service = AndroidInstallReferrerService(app)
        // Unconfined starts init on this thread. Whatever init then waits for is delivered by
        // idling the main looper, after which the job must be complete.
        val start = GlobalScope.launch(Dispatchers.Unconfined) { service.init() }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(start.isCompleted)
        return service
    }

    @Test
    fun deepLinkComesFromThePurpleParameter() {
        // NO_WRAP leaves out line breaks, which would otherwise end up inside the query value.
        val json = Base64.encodeToString("{\"deeplink\":\"purple://kiosk/issue/42/open\"}".toByteArray(), Base64.NO_WRAP)
        storeAnswers("utm_source=store&purple=$json")
        assertEquals("purple://kiosk/issue/42/open", load().getReferrerInformation()?.deepLink)
    }

    @Test
    fun noOrBrokenPurpleParameterGivesNoInformation() {
        // The value cannot be decoded as Base64, so no deep link can be read.
        storeAnswers("utm_source=store&purple=%%%")
        assertNull(load().getReferrerInformation())
    }

    @Test
    fun withoutTheStoreTheStartGoesOn() {
        // No store package is installed here, so binding has nothing to reach, yet init still
        // completes.
        assertNull(load().getReferrerInformation())
    }
}
