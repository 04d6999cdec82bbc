/*
 * Three failure causes: two concern the account token, and UNKNOWN covers the rest.
 */
package com.raltalor.purple.android.account

/**
 * Why [AccountService.assignLocalPurchases] failed.
 */
enum class AssignLocalPurchasesErrorCause {
    INVALID_ACCOUNT_TOKEN, UNSUPPORTED_ACCOUNT_TOKEN, UNKNOWN
}
