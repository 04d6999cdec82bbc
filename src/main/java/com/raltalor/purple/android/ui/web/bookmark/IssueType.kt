/*
 * Two plain constants, ARTICLE first, with no fields or methods.
 */
package com.raltalor.purple.android.ui.web.bookmark

/**
 * The kind of content a bookmark points at, as pages name it: an article of a channel or a page
 * of an issue.
 */
enum class IssueType {
    ARTICLE, ISSUE
}
