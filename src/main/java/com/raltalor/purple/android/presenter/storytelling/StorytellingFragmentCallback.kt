/*
 * Extends StorytellingHost with two calls from the page fragments: one when a fragment detaches,
 * which passes that fragment, and one that forwards an engine action.
 */
package com.raltalor.purple.android.presenter.storytelling

import com.raltalor.purple.storytellingengine.android.widget.action.STAction

/**
 * The parent of the page fragments: told when a page starts and ends, and handed the engine's
 * actions for the app.
 */
interface StorytellingFragmentCallback : StorytellingHost {

    fun onStorytellingDetached(fragment: StorytellingContentFragment)

    fun onStorytellingAction(storytellingAction: STAction)
}
