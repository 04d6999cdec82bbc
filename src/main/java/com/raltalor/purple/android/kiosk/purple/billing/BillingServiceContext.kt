/*
 * Bundles the application context with a connectivity monitor for billing service code.
 */
package com.raltalor.purple.android.kiosk.purple.billing

import android.content.Context
import com.raltalor.purple.android.commons.connectivity.ConnectivityMonitor

data class BillingServiceContext(
    val applicationContext: Context,
    val connectivityService: ConnectivityMonitor
)
