/*
 * Three plain constants, NOT_FOUND, PAYMENT_REQUIRED and UNKNOWN, with no fields.
 */
package com.raltalor.purple.android.ui.web.catalog

/**
 * Why a download did not start.
 */
enum class StartDownloadError {
    NOT_FOUND, PAYMENT_REQUIRED, UNKNOWN
}
