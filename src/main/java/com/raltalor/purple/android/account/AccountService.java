package com.raltalor.purple.android.account;

import kotlin.u;

import kotlinx.coroutines.flow.SharedFlow;

/**
 * Controls the logged-in state of a user and lets other components observe login and logout.
 */
public interface AccountService {
    /**
     * Logs in with the given token.
     *
     * @throws AlreadyLoggedInException if the service is already logged in.
     */
    Object login(String token, kotlin.y.d<? super u> continuation) throws AlreadyLoggedInException;

    /**
     * Logs out from any authenticated resources.
     *
     * @throws NotLoggedInException if the service is not logged in.
     */
    Object logout(kotlin.y.d<? super u> continuation) throws NotLoggedInException;

    /**
     * Throws NotLoggedInException when there is no logged-in account to assign purchases to.
     */
    Object assignLocalPurchases(AssignmentMode assignmentMode, kotlin.y.d<? super u> continuation) throws AssignLocalPurchasesFailedException,
            NotLoggedInException;

    /**
     * @return a {@link SharedFlow} of {@link AccountEvent}s.
     */
    SharedFlow<AccountEvent> getEvents();

    /**
     * Token of the current login; see AccountToken for its value.
     */
    AccountToken getToken();
}
