/*
 * Lazily builds the debug message for an account event, formatting the event only when invoke is
 * called.
 */
package com.raltalor.purple.android.ui.web.catalog

import com.raltalor.purple.android.account.AccountEvent

internal class AccountEventLog(private val event: AccountEvent) : () -> Any {
    override fun invoke(): Any = "Account event $event -> catalog invalidated"
}
