/*
 * Keeps the entitlement login session. The access token, refresh token, username, login state and
 * change reason are stored in a preference store. Every state change goes through
 * updateLoginState, which saves it and then pushes it to both an RxJava BehaviorSubject and a
 * coroutine StateFlow. The login paths (login with a given token, loginSuspending with
 * credentials, and launchOAuthLogin through a custom tab and an action URL callback) first set
 * LOGGING_IN, then store tokens and roles. refreshLogin checks the stored access token and, on a
 * 403, retries through refresh, while ApiErrorHandler turns failed calls into EntitlementApiError
 * and moves the state on.
 */
package com.raltalor.purple.android.entitlement

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.raltalor.purple.android.actionurls.ActionUrl
import com.raltalor.purple.android.actionurls.ActionUrlHandler
import com.raltalor.purple.android.actionurls.ActionUrlManager
import com.raltalor.purple.android.commons.network.UrlQueryBuilder
import com.raltalor.purple.android.deeplink.DeepLinkPatterns
import com.raltalor.purple.android.preferences.PreferenceStore
import com.raltalor.purple.android.di.util.ActivityTransitions
import com.raltalor.purple.android.kiosk.AnalyticsTracker
import com.raltalor.purple.android.kiosk.config.AppConfig
import com.raltalor.purple.android.metadata.MetadataSource
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.functions.Function
import io.reactivex.subjects.BehaviorSubject
import java.io.IOException
import java.util.HashMap
import java.util.UUID
import java.util.regex.Pattern
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.suspendCancellableCoroutine
import mu.KLogging
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.Result

/**
 * Property initializers and init run in source order: the subject is built first, then the
 * StateFlow, then the tracking flag and listener registration. Each holder loads the persisted
 * state on its own.
 */
class LoginHelper(
    private val kioskConfigurationManager: AppConfig,
    private val persistentDataService: PreferenceStore,
    private val retrofit: Retrofit,
    private val entitlementAPI: EntitlementApi,
    private val trackingService: AnalyticsTracker,
    private val userManager: UserRoleSource,
    private val metadataManager: MetadataSource,
    private val purpleManagerRequestUrlBuilder: UrlQueryBuilder,
    private val actionUrlManager: ActionUrlManager,
) : EntitlementManager, MetadataSource.MetadataListener {

    /**
     * Seeded from preferences, so a new subscriber at once gets the last saved state and reason.
     * isPending, isAuthenticated and ApiErrorHandler read its current value, so it must change
     * together with mutableLoginState, which updateLoginState does.
     */
    val loginStateSubject: BehaviorSubject<LoginStateChange> =
        BehaviorSubject.createDefault(LoginStateChange(loadLoginState(), loadLoginStateChangeReason()))

    /**
     * On a first start the subject's load has already written the derived state, so this second
     * load reads back the same stored name.
     */
    private val mutableLoginState = MutableStateFlow(loadLoginState())

    init {
        // The flag mirrors whether a non-blank access token is stored at construction time.
        trackingService.setFlag("HAS_ENTITLEMENT_LOGIN", isLoggedIn)
        // Registers this object with the metadata source; getMetadata below is the member it
        // supplies as a MetadataListener.
        metadataManager.addListener(this)
    }

    override val loginState: StateFlow<EntitlementManager.LoginState> = mutableLoginState

    /**
     * Builds an error-body converter from the shared Retrofit instance and decodes the HTTP error
     * body into EntitlementApiError. A missing response, a missing body or any exception during
     * conversion gives null, and callers then fall back to a generic error.
     */
    private fun parseEntitlementApiError(throwable: HttpException): EntitlementApiError? {
        val errorConverter: Converter<ResponseBody, EntitlementApiError> =
            retrofit.responseBodyConverter(EntitlementApiError::class.java, NO_ANNOTATIONS)
        return runCatching {
            throwable.response()?.errorBody()?.let { errorConverter.convert(it) }
        }.getOrNull()
    }


    /**
     * Removing the access token is what makes isLoggedIn false, so the tracking flag is reset in
     * the same step.
     */
    private fun clearAccessToken() {
        persistentDataService.remove(PREF_ENTITLEMENT_ACCESS_TOKEN)
        trackingService.setFlag("HAS_ENTITLEMENT_LOGIN", false)
    }

    private fun clearLoginName() {
        persistentDataService.remove(PREF_ENTITLEMENT_USERNAME)
    }

    private fun clearRefreshToken() {
        persistentDataService.remove(PREF_ENTITLEMENT_REFRESH_TOKEN)
    }

    /**
     * When no state was ever saved, the state is derived from whether an access token is stored
     * and written back, so later loads read the stored name. Example: token "abc" stored and no
     * state key present gives LOGGED_IN, which is then saved.
     */
    private fun loadLoginState(): EntitlementManager.LoginState {
        val loginStateString = persistentDataService.getString(PREF_ENTITLEMENT_LOGIN_STATE, null)
        val loginState: EntitlementManager.LoginState
        if (loginStateString == null) {
            loginState = if (isLoggedIn) {
                EntitlementManager.LoginState.LOGGED_IN
            } else {
                EntitlementManager.LoginState.LOGGED_OUT
            }
            saveLoginState(loginState)
        } else {
            loginState = EntitlementManager.LoginState.fromName(loginStateString)
        }
        return loginState
    }

    /**
     * Same pattern as loadLoginState: a missing value defaults to NONE and is saved at once.
     */
    private fun loadLoginStateChangeReason(): EntitlementManager.LoginStateChangeReason {
        val loginStateChangeReasonString =
            persistentDataService.getString(PREF_ENTITLEMENT_LOGIN_STATE_CHANGE_REASON, null)
        val loginStateChangeReason: EntitlementManager.LoginStateChangeReason
        if (loginStateChangeReasonString == null) {
            loginStateChangeReason = EntitlementManager.LoginStateChangeReason.NONE
            saveLoginStateChangeReason(loginStateChangeReason)
        } else {
            loginStateChangeReason = EntitlementManager.LoginStateChangeReason.fromName(loginStateChangeReasonString)
        }
        return loginStateChangeReason
    }

    /**
     * Writes the value as given, null included; setAccessToken is the entry point that clears on
     * null or blank input instead.
     */
    private fun saveAccessToken(accessToken: String?) {
        logger.debug("saveAccessToken")
        persistentDataService.putString(PREF_ENTITLEMENT_ACCESS_TOKEN, accessToken)
    }

    private fun saveLoginName(loginName: String?) {
        persistentDataService.putString(PREF_ENTITLEMENT_USERNAME, loginName)
    }

    private fun saveLoginState(loginState: EntitlementManager.LoginState) {
        persistentDataService.putString(PREF_ENTITLEMENT_LOGIN_STATE, loginState.name)
    }

    private fun saveLoginStateChangeReason(loginStateChangeReason: EntitlementManager.LoginStateChangeReason) {
        persistentDataService.putString(PREF_ENTITLEMENT_LOGIN_STATE_CHANGE_REASON, loginStateChangeReason.name)
    }

    /**
     * Takes only non-null input; updateRefreshToken screens out null and empty values before
     * calling this.
     */
    private fun saveRefreshToken(refreshToken: String) {
        logger.debug("saveRefreshToken")
        persistentDataService.putString(PREF_ENTITLEMENT_REFRESH_TOKEN, refreshToken)
    }

    /**
     * The one place where the state changes. State and reason are saved first, so a restart
     * restores them. Rx subscribers are then notified before the StateFlow value changes.
     */
    fun updateLoginState(
        loginState: EntitlementManager.LoginState,
        loginStateChangeReason: EntitlementManager.LoginStateChangeReason,
    ) {
        saveLoginState(loginState)
        saveLoginStateChangeReason(loginStateChangeReason)
        loginStateSubject.onNext(LoginStateChange(loginState, loginStateChangeReason))
        mutableLoginState.value = loginState
    }

    /**
     * hide() exposes only an Observable, so callers can observe changes but cannot push states
     * into the subject.
     */
    override val loginStateChanges: Observable<LoginStateChange>
        get() = loginStateSubject.hide()

    override val username: String?
        get() = persistentDataService.getString(PREF_ENTITLEMENT_USERNAME, null)

    /**
     * Depends only on the stored token, not on the login state. During login() the token is saved
     * before verification, so this is already true while the state is LOGGING_IN, and it stays
     * true in LOGGED_IN_INVALID_CREDENTIALS while the token is kept.
     */
    override val isLoggedIn: Boolean
        get() {
            val accessToken = getAccessToken()

            return !accessToken.isNullOrBlank()
        }

    override fun getAccessToken(): String? = persistentDataService.getString(PREF_ENTITLEMENT_ACCESS_TOKEN, null)

    override fun getRefreshToken(): String? = persistentDataService.getString(PREF_ENTITLEMENT_REFRESH_TOKEN, null)

    override val roles: List<String>
        get() = userManager.roles

    /**
     * TextUtils.isEmpty treats only null and "" as empty, so a blank refresh token such as " "
     * counts as present here, unlike the isNullOrBlank checks in refresh and logout.
     */
    override fun hasRefreshToken(): Boolean = !TextUtils.isEmpty(getRefreshToken())

    override fun getMetadata(): Map<String, String> {
        // Sized for the five keys the method can put in at most.
        val result = HashMap<String, String>(5)
        result["entitlement_forced_login_enabled"] = kioskConfigurationManager.isEntitlementForcedLoginEnabled.toString()
        // Falls back to "none" when settings, the entitlement config or its mode is missing.
        val mode = kioskConfigurationManager.settings?.entitlementConfig?.mode ?: "none"
        result["entitlement_mode"] = mode
        // Credentials are added only while a non-blank access token exists, and each one only if
        // it is stored.
        if (isLoggedIn) {
            username?.let {
                result["entitlement_login"] = it
            }
            getAccessToken()?.let {
                result["entitlement_token"] = it
            }
            getRefreshToken()?.let {
                result["entitlement_refresh_token"] = it
            }
        }
        return result
    }

    /**
     * Reads the in-memory subject value rather than preferences; a null value compares unequal, so
     * the result is false.
     */
    override val isPending: Boolean
        get() = loginStateSubject.value?.loginState == EntitlementManager.LoginState.LOGGING_IN

    override val isAuthenticated: Boolean
        get() = loginStateSubject.value?.loginState == EntitlementManager.LoginState.LOGGED_IN

    /**
     * Chosen from the configuration flag alone, whatever way the current session was created.
     */
    override val entitlementType: EntitlementManager.EntitlementType
        get() {
            return if (kioskConfigurationManager.isOAuthEnabled) {
                EntitlementManager.EntitlementType.OAUTH
            } else {
                EntitlementManager.EntitlementType.NORMAL
            }
        }

    /**
     * {@inheritDoc}
     * <p>
     * This method will also call the entitlement service to delete the entitlement.
     */
    override fun logout(): Single<EntitlementMarker> = Single.defer<EntitlementMarker> {
        // Single.defer makes this check run at subscription, not when logout() is called. Without
        // a token, any leftover refresh token, name and roles are cleared locally and no request
        // is made. The state is left unchanged.
        if (!isLoggedIn) {
            // local user already logged out
            clearAccessToken()
            clearRefreshToken()
            clearLoginName()
            userManager.roles = null
            Single.just(LoginOutcomeBase.Empty)
        } else {
            // inform the entitlement service, then delete the local entitlement
            updateLoginState(
                EntitlementManager.LoginState.LOGGING_OUT,
                EntitlementManager.LoginStateChangeReason.USER
            )
            // Prefers the refresh token, then the access token, then an empty string. Example:
            // refresh token "" and access token "t1" send "t1".
            var tokenToLogout = getRefreshToken()
            if (tokenToLogout.isNullOrBlank()) {
                // fall back to the access token
                tokenToLogout = getAccessToken()
            }
            if (tokenToLogout == null) {
                tokenToLogout = ""
            }
            // The mapper takes a Result, and an error Result is still a success emission. So this
            // cleanup and the switch to LOGGED_OUT also run when the server reported a failure,
            // which the mapped outcome then carries as Failure.
            entitlementAPI.logout(tokenToLogout).doOnSuccess {
                // delete local entitlement
                clearAccessToken()
                clearRefreshToken()
                clearLoginName()
                userManager.roles = null
                updateLoginState(
                    EntitlementManager.LoginState.LOGGED_OUT,
                    EntitlementManager.LoginStateChangeReason.USER
                )
            }.map(ResponseResultMapper)
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method stores the given token and verifies it with the entitlement service to update the login state.
     */
    override fun login(
        token: String,
        refreshToken: String?,
        username: String?,
        roles: List<String>,
    ): Single<EntitlementSession> = Single.defer<EntitlementSession> {
        // LOGGING_IN is set first, so isPending is true while the token is checked and finishLogin
        // can later complete the login.
        updateLoginState(
            EntitlementManager.LoginState.LOGGING_IN,
            EntitlementManager.LoginStateChangeReason.USER
        )

        // The token is stored before verification, so refreshLogin sees isLoggedIn as true and
        // checks exactly this token.
        saveAccessToken(token)
        // A null or empty refresh token clears any one stored from an earlier session.
        updateRefreshToken(refreshToken)
        setUsername(username)
        userManager.roles = roles
        // On success the server's token and roles replace the given ones, but the state stays
        // LOGGING_IN until finishLogin is called. refreshLogin's own handler runs first with
        // AUTOMATIC. For HTTP failures the state changes there, and this handler then receives an
        // EntitlementApiError and wraps it again.
        refreshLogin().doOnSuccess {
            saveAccessToken(it.token)
            userManager.roles = it.roles
            trackingService.setFlag("HAS_ENTITLEMENT_LOGIN", true)
        }.onErrorResumeNext(ApiErrorHandler<EntitlementSession>(EntitlementManager.LoginStateChangeReason.USER))
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method will not do an entitlement call. It only switches a pending login to the logged in state.
     */
    override fun finishLogin(): Unit = if (isPending) {
        // Does nothing unless the state is LOGGING_IN, for example after login() has succeeded;
        // the else branch is intentionally empty.
        updateLoginState(
            EntitlementManager.LoginState.LOGGED_IN,
            EntitlementManager.LoginStateChangeReason.USER
        )
    } else {
    }

    /**
     * {@inheritDoc}
     * <p>
     * This method logs in at the entitlement service with the given credentials. If the password is empty,
     * a login with the username only is tried.
     */
    @Throws(AlreadyLoggedInError::class, EntitlementLoginFailedException::class)
    override suspend fun loginSuspending(
        username: String,
        password: String?,
    ): EntitlementSession {
        // Only LOGGED_IN blocks a new login. LOGGED_IN_INVALID_CREDENTIALS and LOGGED_OUT may log
        // in again.
        if (isAuthenticated) {
            throw AlreadyLoggedInError()
        }
        updateLoginState(EntitlementManager.LoginState.LOGGING_IN, EntitlementManager.LoginStateChangeReason.USER)
        val result: PurpleLoginResult
        try {
            // A null or blank password, such as " ", selects the username-only endpoint.
            result = if (password.isNullOrBlank()) {
                entitlementAPI.loginWithUsername(username).await()
            } else {
                entitlementAPI.loginWithPassword(username, password).await()
            }
        } catch (exception: Exception) {
            // The state returns to LOGGED_OUT before any failure is mapped, so no failure leaves
            // the state at LOGGING_IN.
            updateLoginState(EntitlementManager.LoginState.LOGGED_OUT, EntitlementManager.LoginStateChangeReason.USER)
            when (exception) {
                is HttpException -> {
                    // When the body decodes, its error code and message are used. Otherwise the
                    // HTTP exception is kept as the cause under UNKNOWN_ERROR.
                    val apiError = parseEntitlementApiError(exception)
                    throw if (apiError == null) {
                        EntitlementLoginFailedException(
                            EntitlementErrorCode.UNKNOWN_ERROR,
                            cause = exception,
                        )
                    } else {
                        EntitlementLoginFailedException(
                            EntitlementErrorCode.fromCode(apiError.errorCode), apiError.errorMessage
                        )
                    }
                }

                is IOException -> throw EntitlementLoginFailedException(EntitlementErrorCode.ERROR_NETWORK, cause = exception)
                else -> throw EntitlementLoginFailedException(EntitlementErrorCode.UNKNOWN_ERROR, cause = exception)
            }
        }
        // Nothing is saved unless the request succeeded, because every failure path above throws.
        saveAccessToken(result.token)
        setUsername(username)
        // Keeps the stored refresh token when the response carries none, since updateRefreshToken
        // would otherwise clear it.
        updateRefreshToken(result.refreshToken ?: getRefreshToken())
        userManager.roles = result.roles
        trackingService.setFlag("HAS_ENTITLEMENT_LOGIN", true)

        // LOGGED_IN is published last, so observers reacting to it already find the new token,
        // name and roles stored.
        updateLoginState(EntitlementManager.LoginState.LOGGED_IN, EntitlementManager.LoginStateChangeReason.USER)
        return result
    }

    override suspend fun launchOAuthLogin(activity: ComponentActivity): EntitlementSession {
        // Suspends until the action URL handler, the lifecycle watcher or cancellation ends the
        // call.
        return suspendCancellableCoroutine<EntitlementSession> { continuation ->
            if (isAuthenticated) {
                // Throwing inside the block ends the call with this exception before any state
                // change or registration.
                throw AlreadyLoggedInError()
            }

            if (kioskConfigurationManager.isOAuthEnabled) {
                updateLoginState(EntitlementManager.LoginState.LOGGING_IN, EntitlementManager.LoginStateChangeReason.USER)

                // A fresh nonce makes the success URL unique to this attempt, so a callback from
                // an earlier attempt does not match it.
                val nonce = UUID.randomUUID().toString()
                val successUrl = "purple://entitlement/oauth/finish?nonce=$nonce"

                val handle = object : ActionUrlHandler {
                    // Matches the exact success URL (quoted, so "?" and "." are taken literally),
                    // the cancel deep link, and any URL that carries an errorCode.
                    override fun getSupportedActionUrls(): List<Pattern> {
                        return listOf(
                            Pattern.compile(Pattern.quote(successUrl)),
                            DeepLinkPatterns.oauthCancel,
                            Pattern.compile(".*errorCode=(.+)")
                        )
                    }

                    // The checks run in a fixed order: exact success, then cancel, then errorCode.
                    // Each matching branch removes the handler before resuming, so later URLs are
                    // not handled twice.
                    override fun handleActionUrl(actionUrl: ActionUrl): Boolean {
                        logger.warn { "handleActionUrl: $actionUrl" }
                        val actionUri = actionUrl.actionUri
                        val uriString = actionUri.toString()
                        if (uriString == successUrl) {
                            actionUrlManager.removeActionUrlHandler(this)
                            // This method stores no tokens itself; the result is built from
                            // whatever is stored when the success URL arrives, with "" if no
                            // access token. The state is not changed here.
                            val result = PurpleLoginResult(getAccessToken() ?: "", getRefreshToken(), userManager.roles)
                            continuation.resume(result)
                            return true
                        } else if (DeepLinkPatterns.oauthCancel.matcher(uriString).matches()) {
                            updateLoginState(EntitlementManager.LoginState.LOGGED_OUT, EntitlementManager.LoginStateChangeReason.USER)
                            actionUrlManager.removeActionUrlHandler(this)
                            continuation.resumeWithException(OAuthLoginCancelledException())
                            return true
                        } else if (uriString.contains("errorCode")) {
                            // Example: errorCode=12 goes through fromCode(12), while a missing or
                            // non-numeric value such as "abc" gives UNKNOWN_ERROR.
                            val errorCodeString = actionUri.getQueryParameter("errorCode")
                            val errorCode = errorCodeString?.toIntOrNull()?.let { EntitlementErrorCode.fromCode(it) }
                                ?: EntitlementErrorCode.UNKNOWN_ERROR
                            updateLoginState(EntitlementManager.LoginState.LOGGED_OUT, EntitlementManager.LoginStateChangeReason.USER)
                            actionUrlManager.removeActionUrlHandler(this)
                            continuation.resumeWithException(EntitlementLoginFailedException(errorCode))
                            return true
                        }
                        // Returning false leaves the URL to other handlers.
                        return false
                    }
                }

                // Assigned later inside the launched coroutine. It is captured as a var so the
                // cancellation callback can stop the watcher.
                var waitForActivityFinishJob: Job? = null
                // Registered before the handler is added, so cancelling the caller's coroutine
                // resets the state and removes the handler in every case.
                continuation.invokeOnCancellation {
                    logger.info { "OAuth login cancelled" }
                    updateLoginState(EntitlementManager.LoginState.LOGGED_OUT, EntitlementManager.LoginStateChangeReason.USER)
                    actionUrlManager.removeActionUrlHandler(handle)
                    waitForActivityFinishJob?.cancel()
                }
                actionUrlManager.addActionUrlHandler(handle)

                // Builds baseUrl/entitlement/oauth/login, adds the shared request parameters, then
                // the per-attempt success URL as successURL.
                val urlBuilder = Uri.parse(kioskConfigurationManager.baseUrl).buildUpon().appendPath("entitlement").appendPath("oauth").appendPath("login")
                purpleManagerRequestUrlBuilder.addParameters(urlBuilder)
                urlBuilder.appendQueryParameter("successURL", successUrl)
                val fullUrl = urlBuilder.build().toString()

                // The watcher starts only if the custom tab opened. Otherwise the call stays
                // suspended until an action URL matches or the caller cancels.
                if (ActivityTransitions.openCustomTab(activity, fullUrl, Intent.FLAG_ACTIVITY_NEW_TASK, Intent.FLAG_ACTIVITY_NO_HISTORY)) {
                    // Polls every 100 ms while the activity is RESUMED. Because of the do-while it
                    // always waits at least one 100 ms step, which lets the custom tab take over
                    // before the resume check is armed.
                    activity.lifecycleScope.launch {
                        // Wait until the activity is no longer in the RESUMED state
                        do {
                            val currentState = activity.lifecycle.currentState
                            logger.debug { "Waiting for CREATED state, currently: $currentState" }
                            delay(100L)
                        } while (currentState == Lifecycle.State.RESUMED)

                        // Check for response
                        waitForActivityFinishJob = activity.lifecycleScope.launchWhenResumed {
                            // Check for result in intent
                            val successUriString = activity.intent.data?.getQueryParameter("success_url")
                            // Runs when the activity is resumed again. If the intent's success_url
                            // does not equal this attempt's URL and nothing resumed the call yet,
                            // the user came back without finishing, so the attempt counts as
                            // cancelled.
                            if (successUriString != successUrl) {
                                // No matching intent data and still waiting --> cancelled
                                if (continuation.isActive) {
                                    updateLoginState(EntitlementManager.LoginState.LOGGED_OUT, EntitlementManager.LoginStateChangeReason.USER)
                                    actionUrlManager.removeActionUrlHandler(handle)
                                    continuation.resumeWithException(OAuthLoginCancelledException())
                                }
                            }
                            // 'else' doesn't need any handling. Success is handled by the action URL handler
                        }
                    }
                }
            } else {
                // With OAuth disabled the call fails without touching the login state.
                throw IllegalArgumentException("OAuth not available")
            }
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * Requests a new access token with the stored refresh token.
     */
    override fun refresh(): Single<EntitlementSession> = Single.defer<EntitlementSession> {
        // Read at subscription time, so a retry in refreshLogin sees the current stored value.
        val refreshToken = getRefreshToken()
        if (refreshToken.isNullOrBlank()) {
            // Without a refresh token no request is made. The empty token in the result makes
            // refreshToken() report false.
            Single.just(PurpleLoginResult("", null, null))
        } else {
            entitlementAPI.refreshOAuthToken(refreshToken).doOnSuccess { // save the refreshed token
                // setAccessToken clears the stored token, and the tracking flag, if the server
                // returned a blank one.
                setAccessToken(it.token)
                // A response without a refresh token keeps the stored one.
                if (it.refreshToken != null) {
                    updateRefreshToken(it.refreshToken)
                }
            }.doOnError {
                // Only a 403 marks the credentials invalid. The error still propagates to the
                // subscriber after this side effect.
                if (it is HttpException && it.response()!!.code() == 403) {
                    logger.warn("Refresh token invalid")
                    updateLoginState(
                        EntitlementManager.LoginState.LOGGED_IN_INVALID_CREDENTIALS,
                        EntitlementManager.LoginStateChangeReason.AUTOMATIC
                    )
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * Verifies the stored access token. On a 403 response a token refresh is tried if a refresh token is stored.
     */
    override fun refreshLogin(): Single<EntitlementSession> = Single.defer<EntitlementSession> {
        // With no stored token the result is an empty PurpleLoginResult and no request is made.
        if (!isLoggedIn) {
            // local user already logged out
            Single.just(PurpleLoginResult("", null, null))
        } else {
            // The verified token and roles replace the stored ones; the login state is not changed
            // on success.
            entitlementAPI.verifyLogin(getAccessToken()).doOnSuccess { // save the refreshed token
                saveAccessToken(it.token)
                userManager.roles = it.roles
            }
        }
    }.retryWhen { throwableObservable: Flowable<Throwable> ->
        throwableObservable.flatMapSingle<EntitlementSession> { e: Throwable ->
            if (e is HttpException && e.response()!!.code() == 403) {
                // A 403 from the check triggers a refresh when a refresh token is stored. A
                // successful refresh re-subscribes the deferred source, which reads the newly
                // saved access token. A failed refresh ends the retries with that error.
                logger.debug("Got '403 Forbidden' result on verifyLogin")
                if (!TextUtils.isEmpty(getRefreshToken())) {
                    // a refresh token is stored, use it to get a new access token
                    logger.warn("Refresh token available, try to refresh accessToken")
                    refresh()
                } else {
                    // no refresh token stored
                    Single.error(e)
                }
            } else {
                // Any other error ends the retries at once and reaches ApiErrorHandler with reason
                // AUTOMATIC.
                Single.error(e)
            }
        }
    }.onErrorResumeNext(ApiErrorHandler<EntitlementSession>(EntitlementManager.LoginStateChangeReason.AUTOMATIC))

    /**
     * A logout; its outcome is [LoginOutcomeBase.Empty] or [LoginOutcomeBase.Failure].
     */
    override fun fetchLoginResult(): Single<EntitlementMarker> = logout()

    /**
     * True only if refresh completed and returned a non-empty token. Errors and a missing refresh
     * token both give false; for example, no stored refresh token gives "", so false.
     */
    override suspend fun refreshToken(): Boolean =
        runCatching { refresh().await() }.getOrNull()?.token.isNullOrEmpty().not()

    /**
     * Failures are swallowed; ApiErrorHandler inside refreshLogin has already updated the state.
     */
    override suspend fun verifyLogin() {
        // A failed verification has already switched the login state; the caller goes on.
        runCatching { refreshLogin().await() }
    }

    /**
     * Null or blank input clears the token and resets the tracking flag. Any other value is stored
     * as given.
     */
    override fun setAccessToken(accessToken: String?) {
        logger.debug("updateAccessToken")
        if (accessToken.isNullOrBlank()) {
            clearAccessToken()
        } else {
            saveAccessToken(accessToken)
        }
    }

    override fun setUsername(loginName: String?) {
        logger.debug("updateLoginName[loginName={}]", loginName)
        // Trimming drops every character up to and including space, so a name such as "  " clears
        // the stored one.
        if (loginName == null || loginName.trim { it <= ' ' }.isEmpty()) {
            clearLoginName()
        } else {
            saveLoginName(loginName)
        }
    }

    override fun updateRefreshToken(refreshToken: String?) {
        logger.debug("updateRefreshToken")
        // Only null and "" clear; a blank value such as " " is saved.
        if (TextUtils.isEmpty(refreshToken)) {
            clearRefreshToken()
        } else {
            saveRefreshToken(refreshToken!!)
        }
    }

    /**
     * Maps the HTTP call result to a success or failure object.
     */
    private object ResponseResultMapper : Function<Result<String>, LoginOutcomeBase> {
        /**
         * A non-error result gives Empty. For an error result, the error body text is used if
         * there is one, otherwise the HTTP code and message. Without a response the exception
         * message is used, or "" if it has none, and if even the exception is missing, the
         * result's own text is formatted.
         */
        override fun apply(rl: Result<String>): LoginOutcomeBase {
            if (!rl.isError) {
                return LoginOutcomeBase.Empty
            } else {
                val response = rl.response()
                if (response != null) {
                    val errorBody = response.errorBody()
                    if (errorBody != null) {
                        // Reads the error body as text for the Failure message.
                        val error = errorBody.string()
                        return LoginOutcomeBase.Failure(error)
                    } else {
                        val message = "Error with response: " + response.code() + " " + response.message()
                        return LoginOutcomeBase.Failure(message)
                    }
                } else {
                    val exception = rl.error()
                    return if (exception != null) {
                        val message = exception.message ?: ""
                        LoginOutcomeBase.Failure(message)
                    } else {
                        val unknownErrorMessage: String = "Unknown error: %s".format(rl)
                        LoginOutcomeBase.Failure(unknownErrorMessage)
                    }
                }
            }
        }
    }

    /**
     * An inner class, because it reads and updates the outer login state.
     */
    private inner class ApiErrorHandler<T>(private val reason: EntitlementManager.LoginStateChangeReason) : Function<Throwable, Single<out T>> {
        override fun apply(throwable: Throwable): Single<out T> {
            if (throwable is HttpException) {
                // check error
                if (throwable.response()!!.code() == 403) {
                    logger.warn("Forbidden error during entitlement call, switch to invalid credentials state")
                    updateLoginState(EntitlementManager.LoginState.LOGGED_IN_INVALID_CREDENTIALS, reason)
                } else if (loginStateSubject.value!!.loginState == EntitlementManager.LoginState.LOGGING_IN) {
                    // switch back to logged out
                    updateLoginState(EntitlementManager.LoginState.LOGGED_OUT, reason)
                }
                val apiError = parseEntitlementApiError(throwable)
                // Falls back to code 1 with the exception's message when the body cannot be
                // decoded.
                return Single.error<T>(apiError ?: EntitlementApiError(1, throwable.message, throwable))
            } else {
                // switch back to logged out
                if (loginStateSubject.value!!.loginState == EntitlementManager.LoginState.LOGGING_IN) {
                    // Non-HTTP failures, such as network errors, also reset a pending login to
                    // LOGGED_OUT.
                    updateLoginState(EntitlementManager.LoginState.LOGGED_OUT, reason)
                }
                // Wraps the original throwable with code 1 and an empty message.
                return Single.error<T>(EntitlementApiError(1, "", throwable))
            }
        }
    }

    companion object : KLogging() {
        /**
         * Passed to responseBodyConverter, because no annotations are needed to select the error
         * converter.
         */
        private val NO_ANNOTATIONS = arrayOfNulls<Annotation>(0)

        /**
         * These strings are the preference keys of the stored session; renaming one makes existing
         * stored values unreadable.
         */
        private const val PREF_ENTITLEMENT_ACCESS_TOKEN = "PREF_ENTITLEMENT_ACCESS_TOKEN"
        private const val PREF_ENTITLEMENT_REFRESH_TOKEN = "PREF_ENTITLEMENT_REFRESH_TOKEN"
        private const val PREF_ENTITLEMENT_USERNAME = "PREF_ENTITLEMENT_USERNAME"
        private const val PREF_ENTITLEMENT_LOGIN_STATE = "PREF_ENTITLEMENT_LOGIN_STATE"
        private const val PREF_ENTITLEMENT_LOGIN_STATE_CHANGE_REASON = "PREF_ENTITLEMENT_LOGIN_STATE_CHANGE_REASON"
    }


}
