/*
 * Six states; PAUSING is declared between DOWNLOADING and PAUSED.
 */
package com.raltalor.purple.android.content

// Download state of an issue as the kiosk shows it
enum class IssueDownloadState {
    IDLE,
    QUEUED,
    DOWNLOADING,
    PAUSING,
    PAUSED,
    FAILED,
}
