/*
 * Entitlement section of the app config; mode stays "entitlement" unless the JSON supplies another
 * value.
 */
package com.raltalor.purple.android.config

import com.google.gson.annotations.SerializedName

data class EntitlementConfig(
        @SerializedName("mode")
        var mode: String = "entitlement"
)
