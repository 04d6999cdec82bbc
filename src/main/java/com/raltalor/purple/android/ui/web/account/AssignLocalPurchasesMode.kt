/*
 * Three plain constants with no fields; their ordinals follow the declaration order.
 */
package com.raltalor.purple.android.ui.web.account

/**
 * The assignment mode a web page passes to `_account.assignLocalPurchases`.
 */
enum class AssignLocalPurchasesMode {
    UNASSIGNED, REASSIGN, ASSIGN
}
