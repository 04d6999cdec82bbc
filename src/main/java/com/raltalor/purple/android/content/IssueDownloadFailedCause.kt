/*
 * Five causes; UNKNOWN is kept separate from the four named ones.
 */
package com.raltalor.purple.android.content

// Why the download of an issue failed, as the kiosk shows it
enum class IssueDownloadFailedCause {
    NETWORK,
    INSUFFICIENT_SPACE,
    PAYMENT_REQUIRED,
    NOT_FOUND,
    UNKNOWN,
}
