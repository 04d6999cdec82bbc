/*
 * Declares an empty abstract base for storytelling presenters on BaseAttachActivity.
 */
package com.raltalor.purple.android.presenter.storytelling

import com.raltalor.purple.android.di.BaseAttachActivity

abstract class StorytellingBasePresenter : BaseAttachActivity()
