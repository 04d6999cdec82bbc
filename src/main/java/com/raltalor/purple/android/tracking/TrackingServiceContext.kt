/*
 * Bundles the application and the app-wide managers that tracking services are built with;
 * BaseTrackingService reads application from it. Only application is public, and the consent
 * platform is a plain constructor parameter, not stored.
 */
package com.raltalor.purple.android.tracking

import android.app.Application
import com.raltalor.purple.android.actionurls.ActionUrlManager
import com.raltalor.purple.android.config.AppInfo
import com.raltalor.purple.android.consent.ConsentManagementPlatform
import com.raltalor.purple.android.core.DeviceIdentifier
import com.raltalor.purple.android.push.PushManager

class TrackingServiceContext(
    val application: Application,
    private val trackingManager: TrackingService,
    private val deviceIdManager: DeviceIdentifier,
    private val configurationManager: AppInfo,
    private val actionUrlManager: ActionUrlManager,
    private val pushManager: PushManager,
    consentManagementPlatform: ConsentManagementPlatform
)
