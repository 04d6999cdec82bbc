package com.raltalor.purple.android.account;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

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
    Object login(String token, Continuation<? super Unit> continuation) throws AlreadyLoggedInException;

    /**
     * Logs out from any authenticated resources.
     *
     * @throws NotLoggedInException if the service is not logged in.
     */
    Object logout(Continuation<? super Unit> continuation) throws NotLoggedInException;

    /**
     * Throws NotLoggedInException when there is no logged-in account to assign purchases to.
     */
    Object assignLocalPurchases(AssignmentMode assignmentMode, Continuation<? super Unit> continuation) throws AssignLocalPurchasesFailedException,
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
