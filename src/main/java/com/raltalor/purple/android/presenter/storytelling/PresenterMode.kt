/*
 * A closed choice of two values, so a Kotlin when expression over it needs no else branch.
 */
package com.raltalor.purple.android.presenter.storytelling

/**
 * What a presenter module shows: whole issues (kiosk) or articles (channels).
 */
enum class PresenterMode {
    ISSUES,
    ARTICLES
}
