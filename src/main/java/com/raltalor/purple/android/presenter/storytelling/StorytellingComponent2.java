/*
 * Component contract: its builder takes an Application and a PresenterMode before build(), and the
 * built component injects a StorytellingContentPresenter.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.app.Application;

public interface StorytellingComponent2 {

    public interface StorytellingComponentBuilder {
        StorytellingComponent2 build();

        StorytellingComponentBuilder application(Application application);

        StorytellingComponentBuilder presenterMode(PresenterMode presenterMode);
    }

    /**
     * Returns StorytellingComponent's builder type, not the builder nested above.
     */
    StorytellingComponent.StorytellingComponentBuilder getBuilder();

    void inject(StorytellingContentPresenter storytellingContentPresenter);
}
