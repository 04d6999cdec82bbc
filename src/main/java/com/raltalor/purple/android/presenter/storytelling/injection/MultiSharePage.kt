package com.raltalor.purple.android.presenter.storytelling.injection

import com.raltalor.purple.android.commons.bundle.SharingProperties

/**
 * Wraps information about Pages that should appear inside the MultiPageShareDialog view.
 */
data class MultiSharePage(
    val pageId: String,
    val pageAlias: String?,
    val pageLabel: String,
    val pageIndex: Int,
    val sharingProperties: SharingProperties?,
    val thumbnailUrl: String?,
    var selected: Boolean = false
)
