/*
 * Holds an issue's install and download status as one immutable value. The defaults describe an
 * issue that is not installed, is idle at zero progress, and has no update or failure.
 */
package com.raltalor.purple.android.kiosk

import com.raltalor.purple.android.content.IssueDownloadFailedCause
import com.raltalor.purple.android.content.IssueDownloadState
import com.raltalor.purple.android.content.IssueInstallState

data class IssueState(
    val installState: IssueInstallState = IssueInstallState.NOT_INSTALLED,
    val downloadState: IssueDownloadState = IssueDownloadState.IDLE,
    val downloadProgress: Int = 0,
    val updateAvailable: Boolean = false,
    val failureCause: IssueDownloadFailedCause? = null
)
