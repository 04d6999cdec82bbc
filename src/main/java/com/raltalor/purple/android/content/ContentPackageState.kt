/*
 * A sealed hierarchy of package states: singleton objects for the plain states and data classes
 * carrying indexing, failure or download details. The toString overrides give short labels without
 * the State suffix.
 */
package com.raltalor.purple.android.content

import com.raltalor.purple.android.content.manager.database.DownloadFailureCause

/**
 * A status for a [ContentPackage].
 */
sealed class ContentPackageState {

    object UnknownState : ContentPackageState()

    /**
     * IndexingState() with no arguments means no download is queued.
     */
    data class IndexingState(val downloadQueued: Boolean = false) : ContentPackageState() {
        override fun toString(): String {
            return "Indexing(downloadQueued=$downloadQueued)"
        }
    }

    data class IndexingFailedState(val failureCause: DownloadFailureCause? = null) : ContentPackageState() {
        override fun toString(): String {
            return "IndexingFailed(failureCause=$failureCause)"
        }
    }

    /**
     * The defaults mean an idle, unpaused download at progress 0 with no recorded failure.
     */
    data class IncompleteState(
        val downloadState: DownloadState = DownloadState.IDLE,
        val paused: Boolean = false,
        val progress: Int = 0,
        val failureCause: DownloadFailureCause? = null,
    ) : ContentPackageState() {
        override fun toString(): String {
            return "Incomplete(downloadState=$downloadState, paused=$paused, " +
                "progress=$progress, failureCause=$failureCause)"
        }
    }

    object CompleteState : ContentPackageState()

    object StorageUnavailableState : ContentPackageState()

    /**
     * The objects use this, so CompleteState prints as "CompleteState".
     */
    open override fun toString(): String {
        return javaClass.simpleName
    }
}
