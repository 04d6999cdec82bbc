/*
 * Two constants that distinguish internal from external storage.
 */
package com.raltalor.purple.android.content.manager.database

// The kind of volume a storage lives on
enum class StorageType {
    INTERNAL,
    EXTERNAL,
}
