/*
 * Three plain constants, NOT_FOUND, NOT_DOWNLOADING and UNKNOWN, with no fields.
 */
package com.raltalor.purple.android.ui.web.catalog

/**
 * Why a download was not paused.
 */
enum class PauseDownloadError {
    NOT_FOUND, NOT_DOWNLOADING, UNKNOWN
}
