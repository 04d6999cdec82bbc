/*
 * Extension helpers for on-disk package storage and integrity checks. The storage helpers build
 * the layout storage/contentId/version from a Storage's path, and isPkar recognises pkar bundles
 * by file extension. compareChecksum verifies a file by streaming it through an okio HashingSource
 * and comparing the hex digest with the stored checksum, after hasChecksum has ruled out unusable
 * values. toPackageFile turns the state-carrying view back into a plain PackageFile.
 */
package com.raltalor.purple.android.content.manager.database

import okio.HashingSource
import okio.blackholeSink
import okio.buffer
import okio.source
import java.io.File
import java.io.IOException
import java.security.NoSuchAlgorithmException

/**
 * Returns the [File] representing the directory for the specified [contentId] in the [Storage].
 */
fun Storage.getPathForContentPackage(contentId: String): File = File(path, contentId)

/**
 * Returns the [File] representing the specified [contentPackage] in the [Storage].
 */
fun Storage.getPathForContentPackageVersion(contentPackage: ContentPackage): File =
    getPathForContentPackageVersion(contentPackage.id, contentPackage.version)

/**
 * Returns the [File] representing the specified [contentId] and [version] in the [Storage].
 */
fun Storage.getPathForContentPackageVersion(contentId: String, version: Int): File {
    // The version becomes a subdirectory of the content directory, for example storage/abc/3
    // for id "abc" and version 3.
    return File(getPathForContentPackage(contentId), version.toString())
}

/**
 * Returns `true` if this [PackageFile] has a valid checksum which can be used to verify the integrity of the associated
 * file.
 */
fun PackageFile.hasChecksum(): Boolean {
    // A checksum counts only if the type is not NONE and the value is non-null and not blank;
    // whitespace alone such as "  " is rejected.
    return !(checksumType == ChecksumType.NONE || checksum == null || checksum.isBlank())
}

/**
 * Returns `true` if this [PackageBundle] represents a pkar file.
 */
fun PackageBundle.isPkar(): Boolean {
    // The extension check ignores case, so "a.PKAR" matches while "a.pkar.zip" does not.
    return "pkar".equals(File(fileName).extension, true)
}

/**
 * Compares the checksum of this [PackageFile] with the one computed from the provided [file]. The method will return
 * `true` if the checksum matched. Otherwise `false` will be returned.
 */
@Throws(IOException::class, NoSuchAlgorithmException::class)
fun PackageFile.compareChecksum(file: File): Boolean {
    // Callers must check hasChecksum first, because a missing, blank or NONE checksum throws
    // instead of returning false.
    check(hasChecksum()) { "No checksum available" }
    // Used as an expression without an else branch, this when must cover every ChecksumType, so a
    // new type needs a branch here. NONE is already excluded by the check above. Opening a missing
    // file throws FileNotFoundException, which is an IOException.
    val hashingSource = when (checksumType) {
        ChecksumType.NONE -> throw IllegalStateException("No checksum")
        ChecksumType.MD5 -> HashingSource.md5(file.source())
        ChecksumType.SHA1 -> HashingSource.sha1(file.source())
        ChecksumType.SHA256 -> HashingSource.sha256(file.source())
    }
    // The whole file has to be read before hash() is called; the blackhole sink throws
    // the bytes away, so only the digest of the full content remains. use closes the file
    // source even when reading fails.
    hashingSource.buffer().use { it.readAll(blackholeSink()) }
    // The stored checksum must be lowercase hex for a match, because the comparison is
    // case-sensitive against the hex string of the hash.
    return hashingSource.hash.hex() == checksum
}

/**
 * Returns the [PackageFile] represented by the specified [PackageFileWithState].
 */
fun PackageFileWithState.toPackageFile(): PackageFile {
    // This copies every field except the state wrapper itself, so the bundle, path, size,
    // state, priority, metadata flag and checksum carry over unchanged.
    return PackageFile(bundleId, path, size, state, priority, metadataFile, checksum, checksumType)
}
