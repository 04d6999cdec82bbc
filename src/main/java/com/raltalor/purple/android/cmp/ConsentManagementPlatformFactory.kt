/*
 * Chooses the app's consent management platform: a class named in the application's manifest
 * meta-data, or the built-in default when none is named. The class is built by reflection. Any
 * exception on that path, including from reading the meta-data, is logged as a warning and
 * answered with the default, so each call returns a new instance. customPlatformLoaded turns true
 * once a custom class is built, and nothing here clears it.
 */
package com.raltalor.purple.android.cmp

import android.app.Application
import android.content.pm.PackageManager
import com.raltalor.purple.android.config.SettingsStore
import com.raltalor.purple.android.consent.ConsentManagementPlatform
import com.raltalor.purple.android.logging.CrashLogger

class ConsentManagementPlatformFactory(
    private val application: Application,
    private val settingsManager: SettingsStore
) {
    /**
     * The first read happens inside the try below, so its exceptions reach the catch; a lazy whose
     * initializer threw tries again on the next access.
     */
    private val platformClassName: String? by lazy {
        val appInfo = application.packageManager.getApplicationInfo(
            application.packageName,
            PackageManager.GET_META_DATA
        )
        appInfo.metaData.getString(
            "com.raltalor.purple.android.consent.ConsentManagementPlatform"
        )
    }

    var customPlatformLoaded: Boolean = false
        private set

    fun createConsentManagementPlatform(): ConsentManagementPlatform {
        return try {
            val platformClassName = platformClassName
            // Null or blank picks the default; otherwise the class must extend
            // ConsentManagementPlatform and have a public constructor taking only Application.
            if (platformClassName.isNullOrBlank()) {
                DefaultConsentManagementPlatform(application, settingsManager)
            } else {
                (
                    application.classLoader
                        .loadClass(platformClassName)
                        .asSubclass(
                            ConsentManagementPlatform::class.java
                        ).getConstructor(
                            Application::class.java
                        ).newInstance(application)
                    )
                    .also {
                        customPlatformLoaded = true
                    }
            }
        } catch (e: Exception) {
            CrashLogger.recordWarning("Could not create consent management platform: ${e.message}", e)
            // In case the implementation can't be loaded by the factory, we need to fall back to the
            // default implementation
            DefaultConsentManagementPlatform(application, settingsManager)
        }
    }
}
