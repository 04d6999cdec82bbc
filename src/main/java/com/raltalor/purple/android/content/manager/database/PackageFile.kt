package com.raltalor.purple.android.content.manager.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import com.raltalor.purple.android.content.FileState

/**
 * Entity for file items of a [ContentPackage].
 * @property bundleId Identifier of the package bundle the file belongs to.
 * @property path A file's path within a package.
 * @property size Size of the file, in bytes.
 * @property state State of the file.
 * @property priority Relative priority of the file.
 * @property metadataFile Whether this file is a metadata file.
 * @property checksum Checksum for the file's contents, or null if not required.
 * @property checksumType Checksum type, [ChecksumType.NONE] by default.
 */
@Entity(
        tableName = "package_files",
        primaryKeys = ["bundleId", "path"],
        foreignKeys = [ForeignKey(
                entity = PackageBundle::class,
                parentColumns = ["id"],
                childColumns = ["bundleId"],
                onDelete = ForeignKey.CASCADE
        )]
)
/**
 * Files point at their bundle's id, and deleting that bundle (or its package) deletes its files. The primary key compares path without regard to case, so "A.html" and
 * "a.html" cannot both exist in one bundle.
 */
public data class PackageFile(
        @ColumnInfo(name = "bundleId") val bundleId: String,
        @ColumnInfo(name = "path", collate = ColumnInfo.NOCASE) val path: String,
        val size: Long,
        val state: FileState,
        @ColumnInfo(name = "priority") val priority: Int = 0,
        val metadataFile: Boolean = false,
        val checksum: String? = null,
        val checksumType: ChecksumType = ChecksumType.NONE
) {
    /**
     * Left empty so that extension functions can be attached to the companion.
     */
    public companion object
}
