/*
 * Gson-mapped application configuration holding URLs, a resources timestamp, a free-form string
 * settings map and nested sharing and entitlement sections.
 */
package com.raltalor.purple.android.config

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor. Gson uses it, so
 * any key missing from the JSON keeps the default shown here: null URLs, a timestamp of 0, an
 * empty settings map and default sections.
 */
data class AppConfig(
        @SerializedName("appUrl")
        var appUrl: String? = null,
        @SerializedName("issueUrlTemplate")
        var issueUrlTemplate: String? = null,
        @SerializedName("issuePageUrlTemplate")
        var issuePageUrlTemplate: String? = null,
        @SerializedName("resourcesUrl")
        var resourcesUrl: String? = null,
        @SerializedName("resourcesLastModified")
        var resourcesLastModified: Long = 0,
        @SerializedName("settings")
        var settings: MutableMap<String, String> = HashMap(),
        @SerializedName("sharing")
        var sharingConfig: SharingConfig = SharingConfig(),
        @SerializedName("entitlement")
        var entitlementConfig: EntitlementConfig = EntitlementConfig()
)
