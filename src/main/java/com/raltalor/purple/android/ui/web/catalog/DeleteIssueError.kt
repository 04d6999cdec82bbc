/*
 * Two plain constants, NOT_FOUND and UNKNOWN, with no fields.
 */
package com.raltalor.purple.android.ui.web.catalog

/**
 * Why an issue was not deleted.
 */
enum class DeleteIssueError {
    NOT_FOUND, UNKNOWN
}
