package com.raltalor.purple.android.account

/**
 * Base class for all account related exceptions.
 */
public abstract class AccountException(message: String? = null, cause: Throwable? = null) :
    Exception(
        message,
        cause
    )
