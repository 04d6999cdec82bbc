/*
 * Lists the ways a subscription change can be prorated or deferred.
 */
package com.raltalor.purple.android.kiosk.purple.billing

enum class ProrationMode {

    IMMEDIATE_WITH_TIME_PRORATION,

    IMMEDIATE_AND_CHARGE_PRORATED_PRICE,

    IMMEDIATE_WITHOUT_PRORATION,

    DEFERRED
}
