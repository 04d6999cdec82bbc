package com.raltalor.purple.android.content.manager.database

import androidx.room.ColumnInfo
import com.raltalor.purple.android.content.FileState

/**
 * Combination of a content's files and their state.
 */
data class PackageFileWithState(
    @ColumnInfo(name = "bundleId", index = true) val bundleId: String,
    @ColumnInfo(name = "path", collate = ColumnInfo.NOCASE) val path: String,
    val size: Long,
    @ColumnInfo(name = "priority") val priority: Int,
    val checksum: String? = null,
    val checksumType: ChecksumType = ChecksumType.NONE,
    val state: FileState,
    val metadataFile: Boolean
)
