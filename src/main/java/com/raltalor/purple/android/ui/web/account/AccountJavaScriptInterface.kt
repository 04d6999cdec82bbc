/*
 * Exposes account login, logout, token lookup and local purchase assignment to JavaScript running
 * in a WebView. Each bridge method receives a callback id from the page and runs its work through
 * runCallback or runSuspendCallback from the base class on the shared coroutineScope, which report
 * the result to that id. JSON params are parsed with gson, and a parse failure is logged and
 * treated as missing params. Known service exceptions are turned into a JavascriptApiException
 * carrying a fixed error code string the page can match on.
 */
package com.raltalor.purple.android.ui.web.account

import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.google.gson.JsonSyntaxException
import com.raltalor.purple.android.account.AccountService
import com.raltalor.purple.android.account.AlreadyLoggedInException
import com.raltalor.purple.android.account.AssignLocalPurchasesErrorCause
import com.raltalor.purple.android.account.AssignLocalPurchasesFailedException
import com.raltalor.purple.android.account.AssignmentMode
import com.raltalor.purple.android.account.NotLoggedInException
import com.raltalor.purple.android.ui.web.BaseJavascriptInterface
import com.raltalor.purple.android.ui.web.JavascriptApiException
import com.raltalor.purple.android.ui.web.JsonParseErrorMessage
import com.raltalor.purple.android.ui.web.gson
import com.raltalor.purple.android.ui.web.logger
import mu.KLogging

/**
 * JavaScript bridge making account operations available to web apps
 *
 * @param webView the [WebView] the interface is added to
 * @param accountService the [AccountService] used for the account operations
 */
class AccountJavaScriptInterface(
    webView: WebView,
    private val accountService: AccountService
) : BaseJavascriptInterface(webView) {

    companion object : KLogging()

    /**
     * Logs in with the token given in [paramsJson] and reports the result to [callbackId]
     */
    @JavascriptInterface
    fun login(callbackId: String, paramsJson: String) {
        runSuspendCallback(coroutineScope, callbackId) {
            // A syntax error yields null instead of throwing, so malformed JSON fails at the
            // requireParam check below with the same message as absent params.
            val params = try {
                gson.fromJson(paramsJson, AccountLoginParams::class.java)
            } catch (e: JsonSyntaxException) {
                logger.warn(JsonParseErrorMessage(paramsJson, e))
                null
            }

            // Null params and an invalid or missing token both stop here with their messages,
            // before the service is ever called.
            val token = params.requireParam { "No valid params provided" }.token.requireValidString { "No valid token provided" }

            // Only AlreadyLoggedInException is mapped to a code here; any other exception from the
            // service passes unchanged to runSuspendCallback.
            try {
                accountService.login(token)
            } catch (e: AlreadyLoggedInException) {
                throw JavascriptApiException("ALREADY_LOGGED_IN")
            }
        }
    }

    /**
     * Logs out the current user and reports the result to [callbackId]
     */
    @JavascriptInterface
    fun logout(callbackId: String) {
        runSuspendCallback(coroutineScope, callbackId) {
            try {
                accountService.logout()
            } catch (e: NotLoggedInException) {
                throw JavascriptApiException("NOT_LOGGED_IN")
            }
        }
    }

    /**
     * Reports the current [AccountUserData] to [callbackId]
     */
    @JavascriptInterface
    fun getUserData(callbackId: String) {
        // A null token is passed on as null, so a logged-out state reports token null rather than
        // an error.
        runCallback(coroutineScope, callbackId) {
            AccountUserData(token = accountService.getToken()?.value)
        }
    }

    /**
     * Assigns the local purchases with the mode given in [paramsJson] and reports the result to [callbackId]
     */
    @JavascriptInterface
    fun assignLocalPurchases(callbackId: String, paramsJson: String) {
        runSuspendCallback(coroutineScope, callbackId) {
            val params = try {
                gson.fromJson(paramsJson, AssignLocalPurchasesParams::class.java)
            } catch (e: JsonSyntaxException) {
                logger.warn(JsonParseErrorMessage(paramsJson, e))
                null
            }

            val mode = params.requireParam { "No valid params provided" }.mode.requireParam { "No valid mode provided" }
            // This when is used as a value over an enum, so it must cover every case: adding a
            // value to AssignLocalPurchasesMode stops compilation here until it is mapped, e.g.
            // REASSIGN becomes AssignmentMode.REASSIGN.
            val assignmentMode = when (mode) {
                AssignLocalPurchasesMode.UNASSIGNED -> AssignmentMode.UNASSIGNED
                AssignLocalPurchasesMode.REASSIGN -> AssignmentMode.REASSIGN
                AssignLocalPurchasesMode.ASSIGN -> AssignmentMode.ASSIGN
            }

            try {
                accountService.assignLocalPurchases(assignmentMode)
            } catch (e: NotLoggedInException) {
                throw JavascriptApiException("NOT_LOGGED_IN")
            } catch (e: AssignLocalPurchasesFailedException) {
                // Each failure cause gets its own code string. The original message, or an empty
                // string if it is null, and the exception itself are kept as the cause.
                val mappedErrorCode = when (e.errorCode) {
                    AssignLocalPurchasesErrorCause.INVALID_ACCOUNT_TOKEN -> "INVALID_ACCOUNT_TOKEN"
                    AssignLocalPurchasesErrorCause.UNSUPPORTED_ACCOUNT_TOKEN -> "UNSUPPORTED_ACCOUNT_TOKEN"
                    AssignLocalPurchasesErrorCause.UNKNOWN -> "UNKNOWN"
                }
                throw JavascriptApiException(mappedErrorCode, e.message.orEmpty(), e)
            }
        }
    }
}
