/*
 * Discards an account event and maps it to Unit, so downstream sees only that an event occurred.
 */
package com.raltalor.purple.android.ui.web.catalog

import com.raltalor.purple.android.account.AccountEvent
import io.reactivex.functions.Function

internal object UnitMapper : Function<AccountEvent, Unit> {
    override fun apply(it: AccountEvent) = Unit
}
