/*
 * The values run from the narrowest set of purchases to the widest: UNASSIGNED, then REASSIGN,
 * then ASSIGN.
 */
package com.raltalor.purple.android.account

/**
 * Which local purchases [AccountService.assignLocalPurchases] assigns to the account: only the
 * unassigned ones, also those assigned to another account, or all.
 */
enum class AssignmentMode {
    UNASSIGNED, REASSIGN, ASSIGN
}
