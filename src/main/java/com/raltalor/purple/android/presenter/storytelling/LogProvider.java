/*
 * Gives callers access to a StorytellingComponent3 through one getter.
 */
package com.raltalor.purple.android.presenter.storytelling;

public interface LogProvider {
    StorytellingComponent3 getComponent();
}
