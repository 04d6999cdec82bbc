/*
 * Wraps an ActionUrlManager so that action URLs with the purple, pkapp or pkitem scheme are
 * dropped unless they match the entitlement login, entitlement logout or OAuth start pattern. All
 * other URLs, and every other ActionUrlManager member, go to the delegate through Kotlin class
 * delegation.
 */
package com.raltalor.purple.android.entitlement

import android.net.Uri
import com.raltalor.purple.android.actionurls.ActionUrl
import com.raltalor.purple.android.actionurls.ActionUrlManager
import com.raltalor.purple.android.deeplink.DeepLinkPatterns
import mu.KLogging

class EntitlementActionUrlManager(private val delegate: ActionUrlManager) : ActionUrlManager by delegate {
    override fun handleActionUrl(actionUrl: String, parameters: Map<String, String>): Boolean {
        val uri = Uri.parse(actionUrl)
        val entitlementLoginMatcher = DeepLinkPatterns.entitlementLoginPerform.matcher(actionUrl)
        val entitlementLogoutMatcher = DeepLinkPatterns.entitlementLogoutPerform.matcher(actionUrl)
        val oauthMatcher = DeepLinkPatterns.oauthStart.matcher(actionUrl)
        // A URL without a scheme becomes an empty string, which is not in the list, so it always
        // reaches the delegate. The patterns must match the whole raw string, not the parsed Uri.
        return if (listOf("purple", "pkapp", "pkitem").contains(uri.scheme ?: "") && !(
                entitlementLoginMatcher.matches()
                    || entitlementLogoutMatcher.matches()
                    || oauthMatcher.matches()
                )
        ) {
            logger.warn { "Filtered action url $actionUrl" }
            // Returning true reports the dropped URL as handled.
            true
        } else {
            // The parameters map is forwarded to the delegate along with the URL string.
            delegate.handleActionUrl(actionUrl, parameters)
        }
    }

    /**
     * This overload skips the scheme filter entirely.
     */
    override fun handleActionUrl(actionUrl: ActionUrl): Boolean {
        return delegate.handleActionUrl(actionUrl)
    }

    companion object : KLogging()
}
