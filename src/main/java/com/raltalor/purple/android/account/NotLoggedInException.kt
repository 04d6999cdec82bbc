package com.raltalor.purple.android.account

/**
 * Exception that will be thrown in the following cases:
 *
 * - [AccountService.logout] : User is not logged in
 * - [AccountService.assignLocalPurchases] : User is not logged in
 */
public class NotLoggedInException public constructor(
    message: String? = null,
    cause: Throwable? = null
) : AccountException(message, cause)
