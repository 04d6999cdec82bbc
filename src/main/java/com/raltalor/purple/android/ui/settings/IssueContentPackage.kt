package com.raltalor.purple.android.ui.settings

import com.raltalor.purple.android.content.manager.database.ContentPackage
import com.raltalor.purple.android.kiosk.purple.model.Issue

/**
 * Combination of an issue and its content package.
 *
 * @property issue           The issue.
 * @property contentPackage  Downloaded content package.
 */
data class IssueContentPackage(
    val issue: Issue,
    val contentPackage: ContentPackage
)
