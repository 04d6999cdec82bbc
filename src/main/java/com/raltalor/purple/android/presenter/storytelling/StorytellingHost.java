/*
 * Parent-fragment callback that StorytellingContentFragment invokes when its content starts.
 */
package com.raltalor.purple.android.presenter.storytelling;

public interface StorytellingHost {
    void onStorytellingAttached(StorytellingContentFragment storytellingContentFragment);
}
