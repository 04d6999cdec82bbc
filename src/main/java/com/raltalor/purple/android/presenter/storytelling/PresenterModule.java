/*
 * Supplies the StorytellingFragmentFactory2 implementation, creating a new
 * StorytellingFragmentFactory on each call.
 */
package com.raltalor.purple.android.presenter.storytelling;

public abstract class PresenterModule {

    public static StorytellingFragmentFactory2 providePresenterModule() {
        return new StorytellingFragmentFactory();
    }
}
