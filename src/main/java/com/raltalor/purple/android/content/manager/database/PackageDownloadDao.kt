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
     * The return type is non-null, so callers should check isDownloadPresent first.
     */
    @Query("SELECT * FROM package_downloads WHERE packageIdentifier = :packageId AND version = :packageVersion")
    public abstract fun getDownload(
            packageId: String,
            packageVersion: Int
    ): PackageDownload

    @Query("SELECT * FROM package_downloads")
    public abstract fun getAllDownloads(): List<PackageDownload>

    /**
     * Protected so that state changes go through setState, which subclasses may override.
     */
    @Query("UPDATE package_downloads SET state = :state WHERE packageIdentifier = :packageId AND version = :packageVersion")
    protected abstract fun updateState(
            packageId: String,
            packageVersion: Int,
            state: DownloadState
    )

    /**
     * A missing row gives null, and getStateOrDefault replaces it with the caller's default.
     */
    @Query("SELECT state FROM package_downloads WHERE packageIdentifier = :packageId AND version = :packageVersion")
    protected abstract fun queryState(
            packageId: String,
            packageVersion: Int
    ): DownloadState?

    public open fun getStateOrDefault(
            packageId: String,
            packageVersion: Int,
            defaultState: DownloadState
    ): DownloadState = queryState(packageId, packageVersion) ?: defaultState

    /**
     * Open so that subclasses can add work around the state write.
     */
    public open fun setState(
            packageId: String,
            packageVersion: Int,
            state: DownloadState
    ) {
        updateState(packageId, packageVersion, state)
    }

    /**
     * EXISTS always gives 0 or 1, so in practice the nullable Boolean holds a value.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM package_downloads WHERE packageIdentifier = :packageId AND version = :packageVersion)")
    public abstract fun isDownloadPresent(
            packageId: String,
            packageVersion: Int
    ): Boolean?

    @Transaction
    @Query("SELECT * FROM package_downloads")
    public abstract fun observeDownloads(): Flow<List<Download>>

    /**
     * Only the paused flag changes; state and progress stay as they are.
     */
    @Query("UPDATE package_downloads SET paused = :paused WHERE packageIdentifier = :packageId AND version = :packageVersion")
    public abstract fun setPaused(
            packageId: String,
            packageVersion: Int,
            paused: Boolean
    )

    /**
     * Clears retryCount only; state, failureCause and progress stay as they are.
     */
    @Query("UPDATE package_downloads SET retryCount = 0 WHERE packageIdentifier = :packageId AND version = :packageVersion")
    public abstract fun resetDownload(packageId: String, packageVersion: Int)

    /**
     * Leaves the state column alone; setting state and cause together is up to the caller.
     */
    @Query("UPDATE package_downloads SET failureCause = :cause WHERE packageIdentifier = :packageId AND version = :packageVersion")
    public abstract fun setFailureCause(
            packageId: String,
            packageVersion: Int,
            cause: DownloadFailureCause
    )

    /**
     * Progress is stored as a percentage, so 0 to 100 is expected.
     */
    @Query("UPDATE package_downloads SET progress = :percentage WHERE packageIdentifier = :packageId AND version = :packageVersion")
    public abstract fun setProgress(
            packageId: String,
            packageVersion: Int,
            percentage: Int
    )

    /**
     * Matches on identifier alone, so every stored version of the package gets the same timestamp.
     */
    @Query("UPDATE package_downloads SET updatedAt = :millis WHERE packageIdentifier = :packageId")
    public abstract fun setUpdatedAt(
            packageId: String,
            millis: Long
    )
}
