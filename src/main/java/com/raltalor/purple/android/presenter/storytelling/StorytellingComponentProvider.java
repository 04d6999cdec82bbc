/*
 * Package-private access to a StorytellingComponent2 for classes in this package.
 */
package com.raltalor.purple.android.presenter.storytelling;

interface StorytellingComponentProvider {
    StorytellingComponent2 getComponent();
}
