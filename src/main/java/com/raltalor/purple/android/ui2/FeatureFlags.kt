/*
 * Mutable process-wide switches. The @JvmField vars and @JvmStatic getters let Java callers use
 * either the field or the method. Every switch defaults to on except appStartEnabled.
 */
package com.raltalor.purple.android.ui2

/**
 * The kiosk screen's feature switches for this build: storage setup, onboarding, and a login at app
 * start when the login feature is on.
 */
object FeatureFlags {

    @JvmField
    var storageSetupEnabled = true

    @JvmField
    var appStartEnabled = false

    @JvmField
    var loginEnabled = true

    @JvmField
    var onboardingEnabled = true

    @JvmStatic
    fun isStorageSetupEnabled() = storageSetupEnabled

    @JvmStatic
    fun isAppStartEnabled() = appStartEnabled

    @JvmStatic
    fun isLoginEnabled() = loginEnabled

    @JvmStatic
    fun isOnboardingEnabled() = onboardingEnabled
}
