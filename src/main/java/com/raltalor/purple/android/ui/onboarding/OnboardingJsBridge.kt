package com.raltalor.purple.android.ui.onboarding

import android.webkit.JavascriptInterface
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * A JavaScript bridge allowing a specially crafted website to interact
 * with the app.
 */
class OnboardingJsBridge(
    /**
     * The listener notified when the onboarding should be closed.
     */
    private val onboardingListener: SettingChangeListener
) {
    /**
     * This could be invoked by a specially crafted website to close the onboarding screen.
     * @param showAgain `true` if this onboarding screen should be shown again for the given version.
     * `false` otherwise.
     */
    @JavascriptInterface
    fun closeOnboarding(showAgain: Boolean) {
        // JavaScript interface calls arrive off the main thread, so the listener is posted to the
        // main thread because it touches fragment and view state.
        AndroidSchedulers.mainThread().scheduleDirect { onboardingListener.onSettingChanged(showAgain) }
    }

    companion object : mu.KLogging()
}
