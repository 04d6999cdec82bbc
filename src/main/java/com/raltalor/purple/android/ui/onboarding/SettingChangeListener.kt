package com.raltalor.purple.android.ui.onboarding

/**
 * Specification of an onSettingChanged() method.
 */
interface SettingChangeListener {
    /**
     * This will be invoked by the OnboardingJsBridge.
     * @param showAgain Whether the Onboarding screen should be shown again.
     */
    fun onSettingChanged(showAgain: Boolean)
}
