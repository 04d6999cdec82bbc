package com.raltalor.purple.android.content.manager.database

/**
 * The columns of a package_downloads row that scheduling needs; one row at most per package id
 * and version.
 */
data class Download(
    val packageId: String,
    val packageVersion: Int,
    val updatedAt: Long = System.currentTimeMillis(),
    val paused: Boolean
)
