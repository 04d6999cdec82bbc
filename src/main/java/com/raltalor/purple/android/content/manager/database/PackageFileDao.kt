/*
 * Reads and updates the file rows of a package by joining package_files to packages on bundleId
 * equal to packages._version_ and filtering by package identifier and version. Path matching
 * ignores case throughout, in line with how PackageFile stores path.
 */
package com.raltalor.purple.android.content.manager.database

import androidx.room.Query
import androidx.room.Transaction
import com.raltalor.purple.android.content.FileState

/**
 * Database interface for the Package Files.
 * All operations should be tied to a specific [ContentPackage], not a "global" file.
 */
@androidx.room.Dao
public abstract class PackageFileDao : Dao<PackageFile> {
    // Delegates to the default implementation of [Dao.insert].
    override fun insert(obj: PackageFile) {
        super.insert(obj)
    }

    /**
     * Files under main/ come first, then higher priority, so "main/index.html" with priority 1
     * precedes "assets/a.png" with priority 9.
     */
    @Transaction
    @Query("""SELECT path, size, priority, metadataFile, checksum, checksumType, state, bundleId 
        FROM package_files INNER JOIN packages 
        ON package_files.bundleId = packages._version_ 
        WHERE packages.identifier = :packageId AND packages.version = :packageVersion 
        ORDER BY CASE WHEN path LIKE 'main/%' THEN 0 ELSE 1 END ASC, priority DESC""")
    public abstract fun getFilesWithStateForPackage(
            packageId: String,
            packageVersion: Int
    ): List<PackageFileWithState>;

    /**
     * Same join as above but unordered and mapped to PackageFile; empty when nothing matches.
     */
    @Query("SELECT * FROM package_files INNER JOIN packages ON package_files.bundleId = packages._version_ " +
            "WHERE packages.identifier = :packageId AND packages.version = :packageVersion")
    public abstract fun getFilesForPackage(
            packageId: String,
            packageVersion: Int
    ): List<PackageFile>;

    @Transaction
    @Query("SELECT * FROM package_files INNER JOIN packages ON package_files.bundleId = packages._version_ " +
            "WHERE packages.identifier = :packageId AND packages.version = :packageVersion AND package_files.path = :path COLLATE NOCASE")
    /**
     * Returns a list that is empty when no file of the package has the path.
     */
    public abstract fun getFileWithStateForPath(
            packageId: String,
            packageVersion: Int,
            path: String
    ): List<PackageFileWithState>;

    /**
     * NOCASE matches how the key compares path, so "A.HTML" updates the row stored as "a.html".
     */
    @Query("UPDATE package_files SET state = :state WHERE bundleId = :bundleId AND path = :path COLLATE NOCASE")
    public abstract fun setFileState(bundleId: String, path: String, state: FileState)
}
