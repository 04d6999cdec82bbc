package com.raltalor.purple.android.content

// The state of a download
enum class DownloadState {
    /**
     * The declaration order gives the ordinal. Reordering changes any ordinal that is stored or
     * compared.
     */
    IDLE,
    QUEUED,
    DOWNLOADING,
    CANCELLING,
    FAILED,
}
