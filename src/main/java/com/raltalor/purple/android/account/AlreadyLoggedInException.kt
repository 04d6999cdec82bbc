package com.raltalor.purple.android.account

/**
 * Exception that will be thrown on [AccountService.login] in case the user is already
 * logged in.
 */
public class AlreadyLoggedInException public constructor(
    message: String? = null,
    cause: Throwable? = null
) : AccountException(message, cause)
