/*
 * Lets page JavaScript in a WebView read a vendor's consent, grant purposes for a vendor, and open
 * the privacy manager. Each method takes a callback id, parses optional JSON params with Gson, and
 * does its work inside a callback block on the base class's scope. Bad input raises
 * IllegalArgumentException; unknown vendors and unhandled actions raise JavascriptApiException
 * with a code. The consent platform answers lookups and stores grants, while the action URL
 * manager opens the privacy manager screen.
 */
package com.raltalor.purple.android.ui.web.consent

import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.google.gson.JsonSyntaxException
import com.raltalor.purple.android.actionurls.ActionUrlManager
import com.raltalor.purple.android.cmp.PrivacyManagerDialogFragment
import com.raltalor.purple.android.consent.ConsentManagementPlatform
import com.raltalor.purple.android.consent.ConsentStatus
import com.raltalor.purple.android.ui.web.BaseJavascriptInterface
import com.raltalor.purple.android.ui.web.JavascriptApiException
import com.raltalor.purple.android.ui.web.JsonParseErrorMessage
import com.raltalor.purple.android.ui.web.gson
import com.raltalor.purple.android.ui.web.logger
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import mu.KLogging

class ConsentJavaScriptInterface(
    webView: WebView,
    private val actionUrlManager: ActionUrlManager,
    private val consentManagementPlatform: ConsentManagementPlatform,
) : BaseJavascriptInterface(webView) {

    @JavascriptInterface
    fun getConsent(callbackId: String, params: String?) {
        // The block's last value, a GetConsentResult, is what resolveCallback receives. A blank
        // vendorId passes the check below and fails only as UNKNOWN_VENDOR if the platform has no
        // info for it.
        scope.resolveCallback(callbackId) {
            // Null params, malformed JSON and JSON that parses to null all end in the same "No
            // valid params provided" error; only malformed JSON also logs a warning.
            val input = params?.let {
                try {
                    gson.fromJson(it, GetConsentParams::class.java)
                } catch (e: JsonSyntaxException) {
                    logger.warn(JsonParseErrorMessage(it, e))
                    null
                }
            } ?: throw IllegalArgumentException("No valid params provided")

            val vendorId = input.vendorId ?: throw IllegalArgumentException("No vendorId provided")
            val consentInfo = consentManagementPlatform.getConsentInfo(vendorId) ?: throw JavascriptApiException("UNKNOWN_VENDOR", "Vendor unknown")
            GetConsentResult(
                vendorId = vendorId,
                vendorGrant = consentInfo.vendorGrant,
                purposeGrants = consentInfo.purposeGrants
            )
        }
    }

    @JavascriptInterface
    fun grantConsent(callbackId: String, params: String?) {
        scope.launchCallback(callbackId) {
            val input = params?.let {
                try {
                    gson.fromJson(it, GrantConsentParams::class.java)
                } catch (e: JsonSyntaxException) {
                    logger.warn(JsonParseErrorMessage(it, e))
                    null
                }
            } ?: throw IllegalArgumentException("No valid params provided")
            val vendorId = input.vendorId

            // This check is stricter than in getConsent: blank ids are rejected here too.
            if (vendorId.isNullOrBlank()) {
                throw IllegalArgumentException("No vendorId provided")
            }
            // A vendor whose status is UNKNOWN is rejected before any grant is attempted.
            if (consentManagementPlatform.getConsentStatus(vendorId) == ConsentStatus.UNKNOWN) {
                throw JavascriptApiException("UNKNOWN_VENDOR", "Vendor unknown")
            }
            try {
                // Missing purposeIds become an empty list.
                consentManagementPlatform.grantConsent(vendorId, input.purposeIds ?: emptyList())
            } catch (e: UnsupportedOperationException) {
                logger.warn(UnsupportedGrantMessage(vendorId))
            }
        }
    }

    @JavascriptInterface
    fun showPrivacyManager(callbackId: String) {
        scope.launchCallback(callbackId) {
            // Runs on the main thread, because opening the privacy manager and watching it close
            // are UI work.
            withContext(Dispatchers.Main) {
                // Listens before the privacy manager shows; answers once it closes, its consent stored.
                val closed = async(start = CoroutineStart.UNDISPATCHED) { PrivacyManagerDialogFragment.closings.first() }
                // If the URL is not handled, the exception also cancels the pending closings
                // listener with the withContext scope, so nothing waits for a close that will
                // never come.
                if (!actionUrlManager.handleActionUrl("purple://app/consent/privacy_manager/open")) {
                    throw JavascriptApiException("NOT_HANDLED", "Action URL was not handled")
                }
                closed.await()
            }
        }
    }

    companion object Factory : KLogging()
}
