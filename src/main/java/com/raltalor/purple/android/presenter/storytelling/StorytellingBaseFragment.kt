/*
 * Lets storytelling fragments run their own attach step first: onAttach calls the subclass hook
 * before the base fragment's attach logic.
 */
package com.raltalor.purple.android.presenter.storytelling

import android.content.Context
import com.raltalor.purple.android.listeners.PresenterFragment

abstract class StorytellingBaseFragment : PresenterFragment() {

    override fun onAttach(context: Context) {
        onStorytellingAttach(context)
        super.onAttach(context)
    }

    protected abstract fun onStorytellingAttach(context: Context)
}
