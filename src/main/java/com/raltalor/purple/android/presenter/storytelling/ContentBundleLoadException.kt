package com.raltalor.purple.android.presenter.storytelling

/**
 * Loading an issue's content bundle failed; the cause tells why.
 */
class ContentBundleLoadException(cause: Throwable) : Exception(cause)
