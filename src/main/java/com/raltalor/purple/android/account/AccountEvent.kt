package com.raltalor.purple.android.account

/**
 * Events that can occur as results of the account operations.
 */
public sealed class AccountEvent {

    /**
     * Event that is posted on successfully assigning the local purchases.
     */
    public object PurchasesAssigned : AccountEvent()

    /**
     * Event that is posted on successful login with a token.
     */
    public object LoggedIn : AccountEvent()

    /**
     * Event that is posted on successful logout.
     */
    public object LoggedOut : AccountEvent()
}
