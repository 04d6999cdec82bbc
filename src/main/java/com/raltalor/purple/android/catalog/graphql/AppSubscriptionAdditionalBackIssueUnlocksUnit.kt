/*
 * Declares four period units, from DAY up to YEAR, with no behaviour.
 */
package com.raltalor.purple.android.catalog.graphql

/**
 * Unit of the back-issue period a subscription unlocks.
 */
enum class AppSubscriptionAdditionalBackIssueUnlocksUnit {
    DAY, WEEK, MONTH, YEAR
}
