/*
 * Thin internal aliases over MainView: openUrl passes every argument unchanged and in the same
 * order to openContentWithCallback, and actionBarContainer just reads toolbar. They add nothing,
 * so they behave exactly like those MainView members.
 */
package com.raltalor.purple.android.presenter.storytelling

import android.view.View
import com.raltalor.purple.android.MainView
import com.raltalor.purple.android.web.WebFragmentContext

/**
 * The reader's names for members of the main view: opening a URL in the app's browser with the five
 * positional display flags, and the container of the action bar (the toolbar).
 */
internal fun MainView.openUrl(
    url: String,
    b: Boolean,
    b1: Boolean,
    b2: Boolean,
    b3: Boolean,
    b4: Boolean,
    context: WebFragmentContext
) = openContentWithCallback(url, b, b1, b2, b3, b4, context)

internal val MainView.actionBarContainer: View?
    get() = toolbar
