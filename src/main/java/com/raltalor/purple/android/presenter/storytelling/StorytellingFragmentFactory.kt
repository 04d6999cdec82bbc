/*
 * Builds the fragments that present an issue in the storytelling engine. It reads the
 * table-of-contents settings from the descriptor of catalog issues and preview issues to create
 * the controller fragment. It builds the issue pager fragment from settings the caller supplies,
 * and makes every content page an error-capable storytelling fragment.
 */
package com.raltalor.purple.android.presenter.storytelling

import androidx.fragment.app.Fragment
import com.raltalor.purple.android.catalog.db.catalog.DatabaseCatalogIssue
import com.raltalor.purple.android.catalog.db.catalog.DatabaseCatalogPreviewIssue
import com.raltalor.purple.android.commons.bundle.ContentBundle
import com.raltalor.purple.android.kiosk.ContentOpenHandler
import com.raltalor.purple.android.kiosk.purple.model.Issue
import com.raltalor.purple.android.kiosk.purple.model.TocStyle
import com.raltalor.purple.storytellingengine.android.StorytellingContent

open class StorytellingFragmentFactory : StorytellingFragmentFactory2 {

    override fun createController(issue: Issue): StorytellingFragment {
        // Both supported types take the same path. The TOC style is converted by its enum name, so
        // the two enums must share constant names. Any other Issue type throws
        // IllegalArgumentException.
        return when (issue) {
            is DatabaseCatalogIssue -> {
                val tocStyle = TocStyle.fromValue(issue.descriptor.tocStyle.name)
                val tocPageLabelsEnabled = issue.descriptor.tocPageLabelsEnabled
                StorytellingFragment.newInstance(issue, tocStyle, tocPageLabelsEnabled)
            }
            is DatabaseCatalogPreviewIssue -> {
                val tocStyle = TocStyle.fromValue(issue.descriptor.tocStyle.name)
                val tocPageLabelsEnabled = issue.descriptor.tocPageLabelsEnabled
                StorytellingFragment.newInstance(issue, tocStyle, tocPageLabelsEnabled)
            }
            else -> throw IllegalArgumentException(
                String.format(
                    "Only DatabaseCatalogIssue and " + "DatabaseCatalogPreviewIssue are supported, got %s", issue
                )
            )
        }
    }

    override fun createFragment(
        issue: Issue,
        contentBundle: ContentBundle,
        disableTocMenuButton: Boolean,
        tocStyle: TocStyle,
        pageLabelsEnabled: Boolean,
        isForceContentSharingEnabled: Boolean,
        contentShareIconDisabled: Boolean,
        initialPageInfo: ContentOpenHandler.InitialPageInfo?
    ): Fragment {
        // The arguments are passed through unchanged and in the same order as newInstance declares
        // them.
        return IssuePagerFragment.newInstance(
            issue,
            contentBundle,
            disableTocMenuButton,
            tocStyle,
            pageLabelsEnabled,
            isForceContentSharingEnabled,
            contentShareIconDisabled,
            initialPageInfo
        )
    }

    override fun createContentFragment(arguments: StorytellingContent.Arguments): StorytellingContentFragment {
        // Every content page is created as a StorytellingErrorFragment, which adds the error web
        // page on top of normal content display.
        return StorytellingErrorFragment.newInstance(arguments)
    }
}
