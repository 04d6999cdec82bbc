package com.raltalor.purple.android.content.manager.database

import androidx.room.Entity
import androidx.room.ForeignKey
import com.raltalor.purple.android.content.DownloadState

/**
 * Download wrapper for [ContentPackage].
 * @property packageId Package identifier.
 * @property packageVersion Package version.
 * @property updatedAt Timestamp when this download entry was last updated.
 * @property state Download state.
 * @property failureCause Failure cause.
 * @property paused Whether the download is paused.
 * @property retryCount Number of retries already tried.
 * @property progress Download progress in percent.
 */
@Entity(
        tableName = "package_downloads",
        primaryKeys = ["packageId", "packageVersion"],
        foreignKeys = [ForeignKey(
                entity = ContentPackage::class,
                parentColumns = ["id", "version"],
                childColumns = ["packageId", "packageVersion"],
                onDelete = ForeignKey.CASCADE
        )]
)
/**
 * Packages and downloads share the identifier and version pair as a foreign key, so deleting a
 * package also deletes its download. The primary key allows one download per package version.
 */
public data class PackageDownload(
        val packageId: String,
        val packageVersion: Int,
        val updatedAt: Long = System.currentTimeMillis(),
        val state: DownloadState = DownloadState.QUEUED,
        val failureCause: DownloadFailureCause? = null,
        val paused: Boolean = false,
        val retryCount: Int = 0,
        val progress: Int = 0
) {
    /**
     * Left empty so that extension functions can be attached to the companion.
     */
    public companion object
}
