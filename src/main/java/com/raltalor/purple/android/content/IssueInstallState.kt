/*
 * Eight states: not installed, three indexing stages, incomplete, partial, complete, and
 * temporarily unavailable.
 */
package com.raltalor.purple.android.content

// Installation state of an issue as the kiosk shows it
enum class IssueInstallState {
    NOT_INSTALLED,
    INDEXING_QUEUED,
    INDEXING,
    INDEXING_FAILED,
    INCOMPLETE,
    PARTIALLY_INSTALLED,
    COMPLETELY_INSTALLED,
    TEMPORARILY_UNAVAILABLE,
}
