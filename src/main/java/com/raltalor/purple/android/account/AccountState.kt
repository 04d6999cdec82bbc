package com.raltalor.purple.android.account

/**
 * Availability status of the current logged-in user.
 */
public sealed class AccountState {

    /**
     * User state: user is not logged in.
     */
    public object LoggedOutState : AccountState()

    /**
     * User state: user is logged in.
     */
    public data class LoggedIn(val userData: AccountToken) : AccountState()
}
