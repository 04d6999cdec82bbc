package com.raltalor.purple.android.account

/**
 * Exception that will be thrown on [AccountService.assignLocalPurchases] in case the local
 * purchases could not be assigned to the account.
 */
public class AssignLocalPurchasesFailedException public constructor(
    public val errorCode: AssignLocalPurchasesErrorCause,
    message: String?,
    cause: Throwable? = null
) : AccountException(message, cause)
