package com.raltalor.purple.android.entitlement

import androidx.activity.ComponentActivity
import io.reactivex.p
import io.reactivex.v
import kotlinx.coroutines.flow.StateFlow

interface EntitlementManager {
    val refreshToken: String
    val roles: List<String>

    /**
     * Same as isLoggedIn by default, so it also counts invalid-credential logins as authenticated.
     */
    val isAuthenticated: Boolean
        get() = isLoggedIn
    val username: String?

    fun login(username: String, password: String, clientId: String?, roles: List<String>?): v<EntitlementSession>
    @Throws(AlreadyLoggedInError::class, EntitlementLoginFailedException::class)
    suspend fun loginSuspending(username: String, password: String): EntitlementSession
    fun logout()
    fun refresh(): v<EntitlementSession>
    fun refreshLogin(): v<EntitlementSession>
    fun fetchLoginResult(): v<EntitlementMarker>

    fun getAccessToken(): String?

    suspend fun launchOAuthLogin(activity: ComponentActivity): EntitlementSession

    fun setAccessToken(token: String?)

    fun setRefreshToken(token: String?)

    /**
     * @return most specific / most recent state that we think the entitlement manger is in.
     */
    fun getLoginState(): StateFlow<LoginState>?

    /**
     * @return stream of state changes. It's implementation-defined whether this stream replays the
     *     current state to new subscribers.
     * You should prefer [getLoginState] in most cases.
     */
    fun loginStateChanges(): p<LoginStateChange?>

    val entitlementType: EntitlementType

    /**
     * @return true if we have an open request that asynchronously tries to determine
     *     the login state. Observe [loginStateChanges] to
     * find out whether the request succeeded or not.
     */
    val isPending: Boolean

    /**
     * @return whether we consider the user to be currently logged in. This is a convenience method
     *     and simply checks whether [getLoginState]
     * is either [LoginState.LOGGED_IN] or [LoginState.LOGGED_IN_INVALID_CREDENTIALS].
     */
    val isLoggedIn: Boolean
        get() {
            // A null state flow counts as logged out.
            val loginState = getLoginState()?.value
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
