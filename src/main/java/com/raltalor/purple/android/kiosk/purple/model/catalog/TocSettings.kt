package com.raltalor.purple.android.kiosk.purple.model.catalog

import com.raltalor.purple.android.kiosk.purple.model.TocStyle

/**
 * Table-of-contents settings of one publication (row of `toc_settings`); a publication without a
 * stored row gets page labels and the small style.
 */
data class TocSettings @JvmOverloads constructor(
    val publicationId: String?,
    val isPageLabelsEnabled: Boolean = true,
    val tocStyle: TocStyle? = TocStyle.SMALL
) : Entity()
