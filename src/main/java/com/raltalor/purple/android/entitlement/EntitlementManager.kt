package com.raltalor.purple.android.entitlement

import androidx.activity.ComponentActivity
import io.reactivex.Observable
import io.reactivex.Single
import kotlinx.coroutines.flow.StateFlow

interface EntitlementManager {
    fun getRefreshToken(): String?
    val roles: List<String>

    /**
     * Same as isLoggedIn by default, so it also counts invalid-credential logins as authenticated.
     */
    val isAuthenticated: Boolean
        get() = isLoggedIn
    val username: String?

    fun login(token: String, refreshToken: String?, username: String?, roles: List<String>): Single<EntitlementSession>
    @Throws(AlreadyLoggedInError::class, EntitlementLoginFailedException::class)
    suspend fun loginSuspending(username: String, password: String?): EntitlementSession
    fun logout(): Single<EntitlementMarker>
    fun refresh(): Single<EntitlementSession>
    fun refreshLogin(): Single<EntitlementSession>
    fun fetchLoginResult(): Single<EntitlementMarker>
    fun finishLogin()
    fun setUsername(loginName: String?)

    fun hasRefreshToken(): Boolean

    /**
     * Requests a new access token with the stored refresh token.
     * @return whether a new access token was stored.
     */
    suspend fun refreshToken(): Boolean

    /**
     * Verifies the stored access token with the entitlement service; a failure only changes the
     * login state.
     */
    suspend fun verifyLogin()

    fun getAccessToken(): String?

    suspend fun launchOAuthLogin(activity: ComponentActivity): EntitlementSession

    fun setAccessToken(token: String?)

    fun updateRefreshToken(token: String?)

    /**
     * @return most specific / most recent state that we think the entitlement manger is in.
     */
    val loginState: StateFlow<LoginState>

    /**
     * @return stream of state changes. It's implementation-defined whether this stream replays the
     *     current state to new subscribers.
     * You should prefer [loginState] in most cases.
     */
    val loginStateChanges: Observable<LoginStateChange>

    /**
     * @return stream of the login states of [loginStateChanges].
     */
    fun observeLoginState(): Observable<LoginState> = loginStateChanges.map { it.loginState }

    val entitlementType: EntitlementType

    /**
     * @return true if we have an open request that asynchronously tries to determine
     *     the login state. Observe [loginStateChanges] to
     * find out whether the request succeeded or not.
     */
    val isPending: Boolean

    /**
     * @return whether we consider the user to be currently logged in. This is a convenience method
     *     and simply checks whether [loginState]
     * is either [LoginState.LOGGED_IN] or [LoginState.LOGGED_IN_INVALID_CREDENTIALS].
     */
    val isLoggedIn: Boolean
        get() {
            val loginState = loginState.value
            return loginState == LoginState.LOGGED_IN || loginState == LoginState.LOGGED_IN_INVALID_CREDENTIALS
        }

    /**
     * a coarse-grained variant of the current login state
     */
    enum class LoginState {
        LOGGED_OUT, LOGGING_IN, LOGGED_IN,
        LOGGED_IN_INVALID_CREDENTIALS, LOGGING_OUT;

        companion object {
            /**
             * Any name that is not an exact constant name, including different casing, maps to
             * LOGGED_OUT.
             */
            fun fromName(state: String): LoginState {
                return try {
                    valueOf(state)
                } catch (e: Exception) {
                    LOGGED_OUT
                }
            }

            @JvmStatic
            fun parse(state: String): LoginState {
                return fromName(state)
            }
        }
    }

    /**
     * a reason for whatever occurred to change the login state
     */
    enum class LoginStateChangeReason {
        NONE, USER, AUTOMATIC;

        companion object {
            /**
             * Unmatched names map to NONE rather than failing the parse.
             */
            fun fromName(state: String): LoginStateChangeReason {
                return try {
                    valueOf(state)
                } catch (e: Exception) {
                    NONE
                }
            }

            @JvmStatic
            fun parse(state: String): LoginStateChangeReason {
                return fromName(state)
            }
        }
    }

    /**
     * The type of entitlement in use.
     */
    enum class EntitlementType {
        NORMAL, OAUTH
    }
}
