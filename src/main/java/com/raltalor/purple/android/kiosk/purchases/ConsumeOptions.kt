package com.raltalor.purple.android.kiosk.purchases

/**
 * Asks the server to use a purchase up for the given issues (a publication product unlocking
 * them).
 */
data class ConsumeOptions(val issueIds: List<String>)
