package com.raltalor.purple.android.consent

import android.app.Application
import android.os.Bundle
import com.raltalor.purple.android.cmp.ConsentManagementPlatformFactory
import com.raltalor.purple.android.cmp.DefaultConsentManagementPlatform
import com.raltalor.purple.android.cmp.sourcepoint.SourcePointCMP
import com.raltalor.purple.android.core.R
import com.raltalor.purple.android.preferences.SharedPreferenceStore
import com.raltalor.purple.android.settings.PersistentSettings
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConsentTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    private val settings = PersistentSettings(app, SharedPreferenceStore(app.resources, app.getSharedPreferences("app_settings", 0)))

    @Test
    fun trackingSettingGrantsAndRevokesConsentReachingListeners() = runBlocking {
        val cmp = ConsentManagementPlatformFactory(app, settings).createConsentManagementPlatform()
        assertTrue(cmp is DefaultConsentManagementPlatform)
        assertEquals(ConsentStatus.GRANTED, cmp.getConsentStatus("vendor-analytics"))

        val seen = mutableListOf<ConsentStatus>()
        val listener = launch { cmp.consentChanges().collect { seen += cmp.getConsentStatus("vendor-analytics") } }
        yield()
        val trackingKey = app.getString(R.string.tracking_enabled_key)
        settings.setBooleanSetting(trackingKey, false)
        yield()
        settings.setStringSetting("unrelated", "x")
        settings.setBooleanSetting(trackingKey, true)
        yield()
        listener.cancel()

        assertEquals(listOf(ConsentStatus.NOT_GRANTED, ConsentStatus.GRANTED), seen)
        assertFalse(runCatching { cmp.grantConsent("vendor-analytics") }.isSuccess)
    }

    @Test
    fun manifestMetaDataChoosesThePlatformAndAnUnknownOneFallsBack() {
        val metaData = Bundle()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData = metaData
        val key = "com.raltalor.purple.android.consent.ConsentManagementPlatform"

        metaData.putString(key, SourcePointCMP::class.java.name)
        val sourcepoint = ConsentManagementPlatformFactory(app, settings)
        assertTrue(sourcepoint.createConsentManagementPlatform() is SourcePointCMP)
        assertTrue(sourcepoint.customPlatformLoaded)

        metaData.putString(key, "com.example.NoSuchPlatform")
        val unknown = ConsentManagementPlatformFactory(app, settings)
        assertTrue(unknown.createConsentManagementPlatform() is DefaultConsentManagementPlatform)
        assertFalse(unknown.customPlatformLoaded)
    }
}
