package com.raltalor.purple.android.content

import java.io.IOException

/**
 * An [IOException] that indicates that an error occurred while downloading.
 */
class DownloadException : IOException {
    /**
     * The cause-less form carries no cause. The other form wraps the underlying failure so callers
     * can inspect it.
     */
    constructor() : super()
    constructor(
        throwable: Throwable,
    ) : super(throwable)
}
