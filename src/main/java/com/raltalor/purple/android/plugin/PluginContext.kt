/*
 * A read-only bundle of shared services that only exposes them. The property names deviceIdManager
 * and configurationManager differ from their types, DeviceIdentifier and AppInfo.
 */
package com.raltalor.purple.android.plugin

import android.app.Application
import com.raltalor.purple.android.config.AppInfo
import com.raltalor.purple.android.consent.ConsentManagementPlatform
import com.raltalor.purple.android.core.DeviceIdentifier

/**
 * What a plugin is given at construction: the application, the consent platform whose consent
 * switches it on and off, the device id and the app's configuration.
 */
interface PluginContext {
    val application: Application
    val consentManagementPlatform: ConsentManagementPlatform
    val deviceIdManager: DeviceIdentifier
    val configurationManager: AppInfo
}
