package com.raltalor.purple.android.content.manager.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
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
        indices = [Index(value = ["packageIdentifier", "version"], unique = true)],
        foreignKeys = [ForeignKey(
                entity = ContentPackage::class,
                parentColumns = ["identifier", "version"],
                childColumns = ["packageIdentifier", "version"],
                onDelete = ForeignKey.CASCADE
        )]
)
/**
 * Packages and downloads share the identifier and version pair as a foreign key, so deleting a
 * package also deletes its download. The unique index allows one download per package version.
 */
public data class PackageDownload(
        @ColumnInfo(name = "packageIdentifier") val packageId: String,
        @ColumnInfo(name = "version") val packageVersion: Int,
        @ColumnInfo(index = true) val updatedAt: Long = System.currentTimeMillis(),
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
