package com.raltalor.purple.android.ui.onboarding

import com.raltalor.purple.android.actionurls.ActionUrlManager

/**
 * An [ActionUrlManager] that logs and swallows action urls passed with parameters and delegates everything else.
 */
class OnboardingActionUrlManager(private val actionUrlManager: ActionUrlManager) : ActionUrlManager by actionUrlManager {
    /**
     * Every call with parameters is claimed as handled by returning true, so the wrapped manager
     * never sees it.
     */
    override fun handleActionUrl(actionUrl: String, parameters: Map<String, String>): Boolean {
        logger.warn { "Filtered action url $actionUrl" }
        return true
    }

    companion object : mu.KLogging()
}
