package com.raltalor.purple.android.ui.settings

import com.raltalor.purple.android.content.manager.database.Storage

/**
 * DTO for storage info with storage usage of a single [Storage].
 */
data class StorageUsageInfo(val storage: Storage, val totalSpace: Long, val freeSpace: Long, val issueCount: Int, val issueUsage: Long, val available: Boolean)
