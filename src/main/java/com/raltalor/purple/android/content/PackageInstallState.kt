package com.raltalor.purple.android.content

// Installation states of a content package
enum class PackageInstallState {
    /**
     * The declaration order gives the ordinal. Reordering the entries breaks any persisted
     * ordinal.
     */
    UNKNOWN,
    INDEXING,
    INDEXING_FAILED,
    INCOMPLETE,
    COMPLETE,
}
