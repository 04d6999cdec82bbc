package com.raltalor.purple.android.content.manager.database

import androidx.room.Entity

/**
 * One download row at most per package id and version.
 */
@Entity(tableName = "package_downloads", primaryKeys = ["packageId", "packageVersion"])
data class Download(
    val packageId: String,
    val packageVersion: Int,
    val updatedAt: Long = System.currentTimeMillis(),
    val paused: Boolean
)
