/*
 * Keeps one download row per package version and reads or changes its state, pause flag, progress,
 * failure data and timestamp. Rows are addressed by package identifier and version, except in
 * setUpdatedAt and the full listings. A paused row, whether paused by setPaused or by markFailed,
 * drops out of observeActiveDownloads, which emits again as the joined tables change and is
 * ordered by updatedAt. Reading a missing row gives null, or the caller's default in
 * getStateOrDefault.
 */
package com.raltalor.purple.android.content.manager.database

import androidx.room.Query
import androidx.room.Transaction
import com.raltalor.purple.android.content.DownloadState
import kotlinx.coroutines.flow.Flow

/**
 * DAO for access to the current downloads. Also serves to get and set the state of a download.
 * Cf. [Download] for a more complete view.
 */
@androidx.room.Dao
public abstract class PackageDownloadDao : Dao<PackageDownload> {
    /**
     * Null when the package version has no download row.
     */
    @Query("SELECT * FROM package_downloads WHERE packageId = :packageId AND packageVersion = :packageVersion")
    public abstract fun getDownload(
            packageId: String,
            packageVersion: Int
    ): PackageDownload?

    @Query("SELECT * FROM package_downloads")
    public abstract fun getAllDownloads(): List<PackageDownload>

    /**
     * Protected; outside callers change the state through setState, which subclasses can override.
     */
    @Query("UPDATE package_downloads SET state = :state WHERE packageId = :packageId AND packageVersion = :packageVersion")
    protected abstract fun updateState(
            packageId: String,
            packageVersion: Int,
            state: DownloadState
    )

    /**
     * Null when no row exists for the pair; getStateOrDefault then returns the caller's default,
     * so passing QUEUED for an unstored download yields QUEUED.
     */
    @Query("SELECT state FROM package_downloads WHERE packageId = :packageId AND packageVersion = :packageVersion")
    protected abstract fun queryState(
            packageId: String,
            packageVersion: Int
    ): DownloadState?

    public open fun getStateOrDefault(
            packageId: String,
            packageVersion: Int,
            defaultState: DownloadState
    ): DownloadState = queryState(packageId, packageVersion) ?: defaultState

    public open fun setState(
            packageId: String,
            packageVersion: Int,
            state: DownloadState
    ) {
        // Only the state column changes; failureCause, retryCount and paused keep their values.
        updateState(packageId, packageVersion, state)
    }

    /**
     * Null when the package version has no download row.
     */
    @Query("SELECT paused FROM package_downloads WHERE packageId = :packageId AND packageVersion = :packageVersion")
    public abstract fun isPaused(
            packageId: String,
            packageVersion: Int
    ): Boolean?

    /**
     * The downloads to run: not paused, of packages that are indexed, newest first.
     */
    @Transaction
    @Query("SELECT pd.packageId, pd.packageVersion, pd.updatedAt, pd.paused FROM package_downloads pd INNER JOIN packages p ON pd.packageId = p.id AND pd.packageVersion = p.version WHERE p.state <> 'INDEXING' AND p.state <> 'INDEXING_FAILED' AND pd.paused = 0 ORDER BY updatedAt DESC")
    public abstract fun observeActiveDownloads(): Flow<List<Download>>

    /**
     * Setting paused to false returns the row to observeActiveDownloads if its package is not
     * indexing; the retryCount raised by markFailed stays.
     */
    @Query("UPDATE package_downloads SET paused = :paused WHERE packageId = :packageId AND packageVersion = :packageVersion")
    public abstract fun setPaused(
            packageId: String,
            packageVersion: Int,
            paused: Boolean
    )

    /**
     * Removes only the download row; the package row stays, since the cascade runs from packages
     * to downloads.
     */
    @Query("DELETE FROM package_downloads WHERE packageId = :packageId AND packageVersion = :packageVersion")
    public abstract fun deleteDownload(packageId: String, packageVersion: Int)

    /**
     * Sets the state FAILED with the cause, pauses the download and counts the retry.
     */
    @Query("UPDATE package_downloads SET state = 'FAILED', failureCause = :cause, paused = 1, retryCount = retryCount+1 WHERE packageId = :packageId AND packageVersion = :packageVersion")
    public abstract fun markFailed(
            packageId: String,
            packageVersion: Int,
            cause: DownloadFailureCause
    )

    /**
     * The percentage is stored as given, with no range check here.
     */
    @Query("UPDATE package_downloads SET progress = :percentage WHERE packageId = :packageId AND packageVersion = :packageVersion")
    public abstract fun setProgress(
            packageId: String,
            packageVersion: Int,
            percentage: Int
    )

    /**
     * Only packageId is matched, so the downloads of every version of that package, say versions 1
     * and 2, get the same timestamp and the same place in the newest-first order.
     */
    @Query("UPDATE package_downloads SET updatedAt = :millis WHERE packageId = :packageId")
    public abstract fun setUpdatedAt(
            packageId: String,
            millis: Long
    )
}
