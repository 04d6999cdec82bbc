package com.raltalor.purple.android.presenter.storytelling.toc

import com.raltalor.purple.android.kiosk.purple.model.TocStyle

/**
 * Additional configuration for the initial setup of the table of contents.
 */
data class TocConfiguration(
    val isTocButtonEnabled: Boolean,
    val isPageLabelsEnabled: Boolean,
    val isThumbsEnabled: Boolean,
    val isTitleAndSectionEnabled: Boolean,
    val tocStyle: TocStyle
)
