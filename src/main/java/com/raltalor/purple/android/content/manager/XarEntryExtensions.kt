/*
 * Adapts XAR archive entries for storage. It renames entries whose fixed names repeat across
 * bundles, maps the archive's checksum algorithm onto the database's ChecksumType, and tells files
 * from directories.
 */
package com.raltalor.purple.android.content.manager

import com.raltalor.purple.android.content.manager.database.ChecksumType
import com.raltalor.xar.XarEntry
import com.raltalor.xar.toc.model.ChecksumAlgorithm
import java.io.File

/**
 * Only special files get the bundle id inserted, so shared names from different bundles don't
 * collide: "TOC.xml" with bundle "b1" becomes "TOC-b1.xml". Other names pass through
 * unchanged.
 */
fun XarEntry.safeFileName(bundleId: String): String {
    if (isSpecialFile()) {
        val file = File(name)
        // Letter case is kept: "text.css" with bundle "b1" becomes "text-b1.css", which
        // isContentFile then accepts.
        return file.nameWithoutExtension + "-" + bundleId + "." + file.extension
    }
    return name
}

fun XarEntry.isSpecialFile(): Boolean = isSpecialFile(name)

/**
 * A null or unlisted algorithm falls back to ChecksumType.NONE rather than throwing.
 */
fun ChecksumAlgorithm?.toChecksumType(): ChecksumType = when (this) {
    ChecksumAlgorithm.NONE -> ChecksumType.NONE
    ChecksumAlgorithm.SHA1 -> ChecksumType.SHA1
    ChecksumAlgorithm.MD5 -> ChecksumType.MD5
    else -> ChecksumType.NONE
}

/**
 * Any entry that is not a directory counts as a file.
 */
fun XarEntry.isFile(): Boolean = !isDirectory
