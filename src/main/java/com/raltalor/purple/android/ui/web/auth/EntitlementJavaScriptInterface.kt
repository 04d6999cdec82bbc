/*
 * Bridges entitlement login, logout and user-data queries to JavaScript in a WebView. Each exposed
 * method takes a callbackId and hands runAndRespond or runAndRespondWithoutResult a suspending
 * block that reads or changes entitlementManager state. Caught entitlement failures are rethrown
 * as JavascriptApiException with string codes. Login either parses username and password JSON or
 * starts an OAuth flow, depending on entitlementType. A successful logout also stops kiosk
 * downloads.
 */
package com.raltalor.purple.android.ui.web.auth

import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.activity.ComponentActivity
import com.google.gson.JsonSyntaxException
import com.raltalor.purple.android.entitlement.AlreadyLoggedInError
import com.raltalor.purple.android.entitlement.EntitlementErrorCode
import com.raltalor.purple.android.entitlement.EntitlementLoginFailedException
import com.raltalor.purple.android.entitlement.EntitlementManager
import com.raltalor.purple.android.entitlement.EntitlementManager.EntitlementType
import com.raltalor.purple.android.entitlement.LoginOutcomeBase
import com.raltalor.purple.android.entitlement.OAuthLoginCancelledException
import com.raltalor.purple.android.kiosk.KioskDownloadController
import com.raltalor.purple.android.ui.getActivity
import com.raltalor.purple.android.ui.web.BaseJavascriptInterface
import com.raltalor.purple.android.ui.web.JavascriptApiException
import com.raltalor.purple.android.ui.web.JsonParseErrorMessage
import com.raltalor.purple.android.ui.web.gson
import com.raltalor.purple.android.ui.web.logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx2.await
import mu.KLogging

/**
 * webView is also used by login to find the hosting activity; kioskManager serves only logout.
 */
class EntitlementJavaScriptInterface(
    webView: WebView,
    private val entitlementManager: EntitlementManager,
    private val kioskManager: KioskDownloadController
) : BaseJavascriptInterface(webView) {

    companion object : KLogging()

    /**
     * As a when expression without else, this compiles only while every EntitlementErrorCode has a
     * branch, so new codes need one here.
     */
    private fun EntitlementErrorCode.toJavascriptErrorCode(): String = when (this) {
        EntitlementErrorCode.UNKNOWN_ERROR -> "UNKNOWN"
        EntitlementErrorCode.USER_DEACTIVATED -> "USER_DEACTIVATED"
        /**
         * Three credential codes share one string, so the page cannot tell a wrong password from a
         * wrong username.
         */
        EntitlementErrorCode.WRONG_PASSWORD,
        EntitlementErrorCode.WRONG_PASSWORD_OR_USERNAME,
        EntitlementErrorCode.AUTHENTICATION_ERROR -> "INVALID_CREDENTIALS"
        EntitlementErrorCode.INSTALLATION_LIMIT_EXCEEDED -> "INSTALLATION_LIMIT_EXCEEDED"
        EntitlementErrorCode.SYSTEM_ERROR_IN_REMOTE_SYSTEM,
        EntitlementErrorCode.PARAMETER_ERROR_IN_REMOTE_SYSTEM -> "CONFIGURATION_ERROR"
        EntitlementErrorCode.ERROR_NETWORK -> "NETWORK"
    }

    @JavascriptInterface
    fun getUserData(callbackId: String) {
        // Replies without awaiting anything, reading each value from entitlementManager in turn.
        runAndRespond(scope, callbackId) {
            val token = entitlementManager.getRefreshToken()
            val accessToken = entitlementManager.getAccessToken()
            val username = entitlementManager.username
            val roles = entitlementManager.roles
            // Transitional states report the state still in effect: LOGGING_IN gives LOGGED_OUT,
            // and LOGGING_OUT gives LOGGED_IN.
            val state = when (entitlementManager.loginState.value) {
                EntitlementManager.LoginState.LOGGED_OUT,
                EntitlementManager.LoginState.LOGGING_IN -> "LOGGED_OUT"
                EntitlementManager.LoginState.LOGGED_IN,
                EntitlementManager.LoginState.LOGGING_OUT -> "LOGGED_IN"
                EntitlementManager.LoginState.LOGGED_IN_INVALID_CREDENTIALS -> "RELOGIN_REQUIRED"
            }
            EntitlementUserData(accessToken, token, username, roles, state)
        }
    }

    @JavascriptInterface
    fun login(callbackId: String, paramsJson: String?) {
        runAndRespond(scope, callbackId) {
            when (entitlementManager.entitlementType) {
                EntitlementType.NORMAL -> {
                    // Explicit type arguments make the result nullable. A null paramsJson and
                    // malformed JSON, which is logged and turned into null, therefore both raise
                    // the same IllegalArgumentException.
                    val params = paramsJson?.let<String, UsernamePasswordLoginParams?> {
                        try {
                            gson.fromJson(it, UsernamePasswordLoginParams::class.java)
                        } catch (e: JsonSyntaxException) {
                            logger.warn(JsonParseErrorMessage(it, e))
                            null
                        }
                    } ?: throw IllegalArgumentException("No valid params provided")
                    // A null or blank username is rejected before any login attempt.
                    val username = params.username?.takeUnless { it.isBlank() }
                        ?: throw IllegalArgumentException("No valid username provided")
                    try {
                        // The reply pairs the session token with a refresh token read after login,
                        // and falls back to an empty roles list.
                        val session = entitlementManager.loginSuspending(username, params.password)
                        // The username reported is the one that was typed in.
                        EntitlementUserData(session.token, entitlementManager.getRefreshToken(), username, session.roles ?: emptyList(), "LOGGED_IN")
                    } catch (e: EntitlementLoginFailedException) {
                        // The message falls back to the code name: code ERROR_NETWORK with no
                        // message reaches JavaScript as NETWORK with message ERROR_NETWORK.
                        throw JavascriptApiException(code = e.code.toJavascriptErrorCode(), message = e.message ?: e.code.name, cause = e)
                    } catch (e: AlreadyLoggedInError) {
                        throw JavascriptApiException(code = "ALREADY_LOGGED_IN", message = e.message, cause = e)
                    }
                }
                EntitlementType.OAUTH -> {
                    // The as cast throws unless getActivity yields a ComponentActivity.
                    val activity = webView.context.getActivity() as ComponentActivity
                    try {
                        // OAuth is launched on the main thread; here the username comes from
                        // entitlementManager, not from input.
                        withContext(Dispatchers.Main) {
                            val session = entitlementManager.launchOAuthLogin(activity)
                            EntitlementUserData(session.token, entitlementManager.getRefreshToken(), entitlementManager.username, session.roles ?: emptyList(), "LOGGED_IN")
                        }
                    } catch (e: OAuthLoginCancelledException) {
                        // Cancellation is caught before general login failures and reported as
                        // CANCELLED.
                        throw JavascriptApiException(code = "CANCELLED", message = e.message, cause = e)
                    } catch (e: EntitlementLoginFailedException) {
                        throw JavascriptApiException(code = e.code.toJavascriptErrorCode(), message = e.message ?: e.code.name, cause = e)
                    } catch (e: AlreadyLoggedInError) {
                        throw JavascriptApiException(code = "ALREADY_LOGGED_IN", message = e.message, cause = e)
                    }
                }
            }
        }
    }

    @JavascriptInterface
    fun logout(callbackId: String) {
        runAndRespondWithoutResult(scope, callbackId) {
            // Only a logged-in user is logged out; without a login the call fails with NOT_LOGGED_IN.
            if (entitlementManager.isLoggedIn) {
                // An Empty outcome counts as success; a Failure becomes an UNKNOWN error carrying
                // its message and cause.
                val result = entitlementManager.fetchLoginResult().await()
                // Stopping downloads is awaited, so the block completes only after the stop
                // finishes.
                when (result) {
                    is LoginOutcomeBase.Empty -> {
                        // all downloads should be stopped after a successful logout
                        kioskManager.stop().await()
                    }
                    is LoginOutcomeBase.Failure -> {
                        throw JavascriptApiException(code = "UNKNOWN", message = result.message, cause = result.cause)
                    }
                }
            } else {
                throw JavascriptApiException(code = "NOT_LOGGED_IN")
            }
        }
    }
}
