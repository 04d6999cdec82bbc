/*
 * Provides the accessor's AppMenuPresenter through a Dagger Factory. get() and the static
 * provideMenuManager share one lookup that runs on every call.
 */
package com.raltalor.purple.android.presenter.storytelling;

import com.raltalor.purple.android.menu.AppMenuPresenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StorytellingMenuFactory implements Factory<AppMenuPresenter> {
    private final PresenterContextAccessor accessor;

    public StorytellingMenuFactory(PresenterContextAccessor presenterContextAccessor) {
        this.accessor = presenterContextAccessor;
    }

    public static StorytellingMenuFactory create(PresenterContextAccessor presenterContextAccessor) {
        return new StorytellingMenuFactory(presenterContextAccessor);
    }

    public static AppMenuPresenter provideMenuManager(PresenterContextAccessor presenterContextAccessor) {
        AppMenuPresenter menu = presenterContextAccessor.getAppMenuPresenter();
        // A null presenter fails here via checkNotNullFromProvides instead of being injected.
        Preconditions.checkNotNullFromProvides(menu);
        return menu;
    }

    @Override
    public AppMenuPresenter get() {
        return provideMenuManager(this.accessor);
    }
}
