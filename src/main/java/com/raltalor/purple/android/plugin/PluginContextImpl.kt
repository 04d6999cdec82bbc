/*
 * Bundles the application and the services a plugin receives when it is constructed, implementing
 * PluginContext and carrying the lifecycle stream as an extra property.
 */
package com.raltalor.purple.android.plugin

import android.app.Application
import com.raltalor.purple.android.config.AppInfo
import com.raltalor.purple.android.consent.ConsentManagementPlatform
import com.raltalor.purple.android.core.DeviceIdentifier
import com.raltalor.purple.android.di.tracking.ChangeStream

data class PluginContextImpl(
    override val application: Application,
    override val consentManagementPlatform: ConsentManagementPlatform,
    override val deviceIdManager: DeviceIdentifier,
    override val configurationManager: AppInfo,
    val appLifecycleService: ChangeStream,
) : PluginContext {

    /**
     * This hand-written toString labels the output PurplePluginContext instead of the class name
     * and lists every constructor property.
     */
    override fun toString(): String =
        "PurplePluginContext(application=$application, consentManagementPlatform=$consentManagementPlatform, " +
            "deviceIdManager=$deviceIdManager, configurationManager=$configurationManager, " +
            "appLifecycleService=$appLifecycleService)"
}
