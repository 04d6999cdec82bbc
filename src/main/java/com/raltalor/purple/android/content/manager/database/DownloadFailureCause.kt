/*
 * toFailureCause picks one of these from a thrown exception, with UNKNOWN for anything it does not
 * match.
 */
package com.raltalor.purple.android.content.manager.database

// Why a package could not be indexed or downloaded
enum class DownloadFailureCause {
    PAYMENT_REQUIRED,
    NOT_FOUND,
    INSUFFICIENT_SPACE,
    NETWORK,
    UNKNOWN,
}
